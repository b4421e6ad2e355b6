/*
 * Builds and migrates the email provider's two SQLite databases. The main one holds accounts, host
 * auths, mailboxes, messages, attachments and several feature tables. The body one holds message
 * bodies. DatabaseHelper.onCreate calls the static create methods to build the schema in one pass.
 * Its onUpgrade walks a chain of version checks from the stored version up to DATABASE_VERSION,
 * each step adding columns, tables or triggers, or rewriting rows, through the helper methods.
 * Much of the bookkeeping lives in SQLite triggers: deleting an account, mailbox or message
 * cascades to dependent rows, and message inserts, deletes, moves and read changes keep the
 * mailbox counts current. BodyDatabaseHelper versions the body table separately and, after its
 * upgrade, fills derived body fields on a background thread using both databases.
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
import com.android.emailcommon.service.LegacyPolicySet;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.velberia.email.R;
import com.velberia.mail.classification.Utils.DESUtil;
import com.velberia.email.mail.attachment.AttachmentOffOn;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.SnippetUtility;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.mail.chat.parser.ChatKeyFactory;
import com.velberia.mail.ui.SubjectMergeInfo;
import com.velberia.mail.utils.LogUtils;
import com.velberia.meeting.utils.MeetingUtils;

import java.util.Map;

public final class DBHelper {

	/**
	 * Passed to BodyDatabaseHelper as its schema version; when it exceeds the version stored in
	 * the body database, SQLiteOpenHelper calls onUpgrade, so a new body column needs both a
	 * guarded step in upgradeBodyTable and a change in createBodyTable.
	 */
	public static final int BODY_DATABASE_VERSION = 101;
	/**
	 * Version handed to DatabaseHelper; the last step in onUpgrade tests oldVersion < 167,
	 * matching this value. Raising it requires a new guarded step at the end of onUpgrade plus the
	 * same change in the create methods, since a new database goes through onCreate only.
	 */
	public static final int DATABASE_VERSION = 167;

	/**
	 * Log tag shared by the log calls of both helpers.
	 */
	private static final String TAG = "EmailProvider";

	/**
	 * Compared with HostAuth.protocol values during upgrades and used as the keys of the
	 * legacy-to-AccountManager type map in migrateLegacyAccounts.
	 */
	private static final String LEGACY_SCHEME_EAS = "eas";
	private static final String LEGACY_SCHEME_IMAP = "imap";
	private static final String LEGACY_SCHEME_POP3 = "pop3";

	/**
	 * Runs before an Account row is deleted and removes its mailboxes, both HostAuth rows and its
	 * Policy row. Removing the mailboxes fires mailbox_delete and removing the HostAuth rows fires
	 * host_auth_delete, so one account delete cascades through several tables.
	 */
	private static final String TRIGGER_ACCOUNT_DELETE = "create trigger account_delete before delete on Account"
			+ " begin delete from Mailbox where accountKey=old._id;"
			+ " delete from HostAuth where _id=old.hostAuthKeyRecv;"
			+ " delete from HostAuth where _id=old.hostAuthKeySend;"
			+ " delete from Policy where _id=old.policyKey; end";
	/**
	 * Fires after the HostAuth row is gone, so the count no longer includes it; the credential is
	 * deleted only when no other HostAuth holds the same credentialKey. Example: two HostAuth rows
	 * share key 4; deleting the first leaves a count of 1 and keeps credential 4, deleting the
	 * second removes it.
	 */
	private static final String TRIGGER_HOST_AUTH_DELETE = "create trigger host_auth_delete after delete on HostAuth"
			+ " begin delete from Credential where _id=old.credentialKey and"
			+ " (select count(*) from HostAuth where credentialKey=old.credentialKey)=0; end";
	/**
	 * Clears every row tied to the mailbox from Message, both copy tables and UidTimestamp.
	 * Deleting from Message fires the Message triggers as well, so attachment and change-log rows
	 * go with the messages.
	 */
	private static final String TRIGGER_MAILBOX_DELETE = "create trigger mailbox_delete before delete on Mailbox"
			+ " begin delete from Message  where mailboxKey=old._id;"
			+ " delete from Message_Updates  where mailboxKey=old._id;"
			+ " delete from Message_Deletes  where mailboxKey=old._id;"
			+ " delete from UidTimestamp  where mailboxId=old._id; end";

	/**
	 * Positions within V21_ACCOUNT_PROJECTION; each index must match the order of the names in the
	 * array below, so the constants and the array change together.
	 */
	private static final int V21_ACCOUNT_RECV = 0;
	private static final int V21_ACCOUNT_EMAIL = 1;
	private static final String[] V21_ACCOUNT_PROJECTION = new String[] {
		"hostAuthKeyRecv", "emailAddress"
	};

	/**
	 * Positions within V21_HOSTAUTH_PROJECTION, read by migrateLegacyAccounts for the protocol and
	 * for the password handed to AccountManager.
	 */
	private static final int V21_HOSTAUTH_PROTOCOL = 0;
	private static final int V21_HOSTAUTH_PASSWORD = 1;
	private static final String[] V21_HOSTAUTH_PROJECTION = new String[] {
		"protocol", "password"
	};

	// Definitions for upgrading from version 25 to version 26
	private static final int V25_ACCOUNT_ID = 0;
	/**
	 * Column positions in V25_ACCOUNT_PROJECTION used by upgradeFromVersion25ToVersion26; they
	 * follow the array order _id, flags, hostAuthKeyRecv.
	 */
	private static final int V25_ACCOUNT_FLAGS = 1;
	private static final int V25_ACCOUNT_RECV = 2;
	private static final String[] V25_ACCOUNT_PROJECTION = new String[] {
		"_id", "flags", "hostAuthKeyRecv"
	};

	/**
	 * Only position in V25_HOSTAUTH_PROJECTION, holding the protocol.
	 */
	private static final int V25_HOSTAUTH_PROTOCOL = 0;
	private static final String[] V25_HOSTAUTH_PROJECTION = new String[] {
		"protocol"
	};

	/**
	 * Selection used with a one-element argument array holding the row id as text.
	 */
	private static final String WHERE_ID = "_id=?";

	// Cursor indices of bccList, ccList, fromList, replyToList and toList in Message.CONTENT_PROJECTION
	private static final int[] ADDRESS_COLUMN_INDICES = {17, 16, 14, 18, 15};
	/**
	 * Parallel to ADDRESS_COLUMN_INDICES: entry i names the column whose cursor index is
	 * ADDRESS_COLUMN_INDICES[i], so both arrays need the same length and order.
	 */
	private static final String[] ADDRESS_COLUMN_NAMES = {"bccList", "ccList", "fromList", "replyToList", "toList"};

	//// Definitions specific to message change log tables (MessageMove, MessageStateChange)

	private static String MESSAGE_CHANGE_LOG_COLUMNS =
		"_id integer primary key autoincrement, " +
		"messageKey integer, " +
		"messageServerId text, " +
		"accountKey integer, " +
		"status integer, ";

	/**
	 * Builds a create-index statement named after the lower-cased table and the column. Example:
	 * createIndex("Message", "timeStamp") gives "create index message_timeStamp on Message
	 * (timeStamp);". Running the same statement twice fails, because it has no if not exists.
	 */
	static String createIndex(String tableName, String columnName) {
		return "create index " + tableName.toLowerCase() + "_" +
			columnName + " on " + tableName + " (" + columnName + ");";
	}

	/**
	 * Installs three triggers that keep Mailbox.messageCount equal to the number of Message rows
	 * pointing at the mailbox: insert adds one, delete subtracts one, and a change of mailboxKey
	 * moves one count from the old mailbox to the new. They only track changes, so existing rows
	 * need recalculateMessageCount first.
	 */
	static void createMessageCountTriggers(SQLiteDatabase db) {
		db.execSQL("create trigger message_count_message_insert after insert on Message" +
				" begin update Mailbox set messageCount=messageCount+1 " +
				" where _id=NEW.mailboxKey; end"
		);

		db.execSQL("create trigger message_count_message_delete after delete on Message" +
				" begin update Mailbox set messageCount=messageCount-1 " +
				" where _id=OLD.mailboxKey; end"
		);

		// Moving a message from mailbox 3 to mailbox 5 lowers mailbox 3's count by one and raises
		// mailbox 5's by one within this single trigger.
		db.execSQL("create trigger message_count_message_move after update of mailboxKey on Message" +
				" begin update Mailbox set messageCount=messageCount-1 " +
				" where _id=OLD.mailboxKey; update Mailbox set messageCount=messageCount+1" +
				" where _id=NEW.mailboxKey; end"
		);
	}

	/**
	 * A plain drop trigger fails when the trigger is absent, so callers run this only where the
	 * trigger was created earlier in the schema or in the same upgrade.
	 */
	static void dropDeleteDuplicateMessagesTrigger(SQLiteDatabase db) {
		db.execSQL("drop trigger message_delete_duplicates_on_insert");
	}

	/**
	 * Fills rawSubject for Message rows where it is null, deriving it from subject through
	 * SubjectMergeInfo.findRawSubject. Rows are read from Message while each update goes to
	 * tableName, matched by _id.
	 */
	static void updateTopFlag(SQLiteDatabase db, String tableName){
		Cursor c = null;
		try {
			c = db.query("Message",
					new String[] {"_id", "subject" },
					" rawSubject is null ", null, null, null, null);
			if (c == null) return;
			ContentValues cv = new ContentValues();
			while (c.moveToNext()) {
				cv.clear();
				cv.put("rawSubject",
						SubjectMergeInfo.findRawSubject(c
								.getString(1)));
				db.update(tableName, cv, WHERE_ID,
						new String[] { String.valueOf(c.getLong(0)) });
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Adds chatkey with default 0 to Message and both copy tables, then computes it for existing
	 * rows. updateChatKey reads rawSubject and fromAddress, so those columns must exist first; in
	 * onUpgrade they come from the version 124 and 138 steps, which run before this one.
	 */
	static void createChatKey(SQLiteDatabase db){
		db.execSQL("alter table Message add column chatkey integer default(0);");
		db.execSQL("alter table Message_Updates add column chatkey integer default(0);");
		db.execSQL("alter table Message_Deletes add column chatkey integer default(0);");
		updateChatKey(db);
	}

	/**
	 * Recomputes chatkey for every Message row from rawSubject, fromAddress and the to, cc and bcc
	 * lists through ChatKeyFactory, issuing one update per row. Only Message is written; the copy
	 * tables keep their default.
	 */
	static void updateChatKey(SQLiteDatabase db){
		Cursor c = null;
		try {
			c = db.query("Message", new String[]{
					"_id",
					"rawSubject",
					"fromAddress",
					"toList",
					"ccList",
					"bccList"
			}, null, null, null, null, null);
			if (c == null) return;
			ContentValues cv = new ContentValues();
			while (c.moveToNext()){
				ChatKeyFactory factory = new ChatKeyFactory(c.getString(1),c.getString(2),
						c.getString(3),c.getString(4),c.getString(5));
				cv.put("chatkey", factory.getChatkey());
				db.update("Message", cv, WHERE_ID,
				    	new String[]{String.valueOf(c.getInt(0))});
				// Clearing after each row leaves the ContentValues holding just the chatkey entry
				// for the next update.
				cv.clear();
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Adds rawSubject to the three message tables, then fills it for Message rows whose value is
	 * still null, which right after the alter is every row.
	 */
	static void addRawSubjectColumn(SQLiteDatabase db){
		db.execSQL("alter table Message add column rawSubject text");
		db.execSQL("alter table Message_Updates add column rawSubject text");
		db.execSQL("alter table Message_Deletes add column rawSubject text");
		updateRawSubjectContent(db, "Message", false);
	}

	/**
	 * Derives rawSubject from subject for Message rows chosen by isReCalc: false selects rows
	 * where rawSubject is null, filling gaps; true selects rows that already have one, recomputing
	 * them with the current findRawSubject. Reads always come from Message; writes go to tableName
	 * by _id.
	 */
	static void updateRawSubjectContent(SQLiteDatabase db, String tableName, boolean isReCalc){
		Cursor c = null;
		try {
			c = db.query("Message",
					new String[] {"_id", "subject" },
					" rawSubject " + (isReCalc ? "not" : "is") + " null ", null, null, null, null);
			if (c == null) return;
			ContentValues cv = new ContentValues();
			while (c.moveToNext()){
				cv.clear();
				cv.put("rawSubject",
						SubjectMergeInfo.findRawSubject(c.getString(1)));
				db.update(tableName, cv, WHERE_ID,
						new String[] { String.valueOf(c.getLong(0)) });
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Rounds stored sync intervals by casting the text column to integer. Example: "5" or "10"
	 * become 10, "15" or "30" become 60, while "12", "120" or "-1" keep their value. Any failure
	 * is logged and the upgrade continues.
	 */
	static void updateSyncFrequency(SQLiteDatabase db){
		try {
			String castSyncToInteger = " cast(syncInterval as integer) ";
			db.execSQL("update Account set syncInterval= case when " + castSyncToInteger + ">= 5 and "
			        + castSyncToInteger + "<= 10 then 10 when " + castSyncToInteger + ">= 15 and "
			        + castSyncToInteger + "<= 60 then 60 else syncInterval end");
		} catch (Exception e){
			LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 141 to 142 " + e);
		}
	}

	/**
	 * Adds messageType with default 0 and fromAddress to the three message tables, then derives
	 * fromAddress for existing messages; the alters come first because the fill writes the new
	 * column.
	 */
	static void addADMessageInfor(SQLiteDatabase db){
		db.execSQL("alter table Message add column messageType integer default(0);");
		db.execSQL("alter table Message_Updates add column messageType integer default(0);");
		db.execSQL("alter table Message_Deletes add column messageType integer default(0);");

		db.execSQL("alter table Message add column fromAddress text;");
        db.execSQL("alter table Message_Updates add column fromAddress text;");
        db.execSQL("alter table Message_Deletes add column fromAddress text;");
        updateMessageFromAddressContent(db);
	}

	/**
	 * Takes the single address from each packed fromList through Address.unpackForSingleEmail and
	 * stores it lower-cased in fromAddress. Rows where no address comes back keep fromAddress
	 * null. Only Message is updated.
	 */
	static void updateMessageFromAddressContent(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.query("Message", new String[] { "_id",
                    "fromList" }, null, null, null, null, null);
            ContentValues cv = new ContentValues();
            if (c != null) {
                while (c.moveToNext()){
                    cv.clear();
                    String fromList = c.getString(1);
                    String email = Address.unpackForSingleEmail(fromList);
                    if (!TextUtils.isEmpty(email)){
                        // Lower-casing here lets later comparisons on fromAddress, such as the
                        // domain scan at the end of the upgrade chain, line up regardless of how
                        // the sender wrote the address.
                        cv.put("fromAddress", email.toLowerCase());
                        db.update("Message", cv, WHERE_ID,
                                new String[] { String.valueOf(c.getLong(0)) });
                    }
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
    }

	/**
	 * Creates Credential with token fields and installs host_auth_delete, which removes a
	 * credential once no HostAuth refers to it. In onUpgrade this runs before HostAuth gains
	 * credentialKey, in the version 146 step.
	 */
	static void createCredentialsTable(SQLiteDatabase db){
        String s = " (_id integer primary key autoincrement, "
                + "provider text,"
                + "accessToken text,"
                + "refreshToken text,"
                + "expiration integer"
                + ");";
        db.execSQL("create table Credential" + s);

        // Delete a credential once no HostAuth refers to it any more
        db.execSQL(TRIGGER_HOST_AUTH_DELETE);
    }

	/**
	 * Adds previewTime with default 0 and snapshotPath to Attachment. createAttachmentTable
	 * already declares both, so only upgraded databases need this.
	 */
	static void addPreviewTimeAndSnapshotPathColumn(SQLiteDatabase db){
		db.execSQL("alter table Attachment add column previewTime integer default(0)");
		db.execSQL("alter table Attachment add column snapshotPath text");
	}

	/**
	 * The existence check lets this run on a database where Message already has mailHashkey
	 * without the alter failing. It only tests Message, so the two copy tables are assumed to
	 * match it. The hash is recomputed for every row either way.
	 */
	static void addMailHashkeyAndPraiseInfo(SQLiteDatabase db){
	    if (!isColumnExist(db, "Message", "mailHashkey")){
	        db.execSQL("alter table Message add column mailHashkey integer;");
	        db.execSQL("alter table Message_Updates add column mailHashkey integer;");
	        db.execSQL("alter table Message_Deletes add column mailHashkey integer;");
	    }
	    updateMessageMailHaskey(db);
	}
	/**
     * check the column of the table is exist or not
     */
   public static boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // Selecting with LIMIT 0 returns no rows but still exposes the table's column names, so
        // getColumnIndex answers without reading data. Any error, including a missing table, is
        // logged and the result stays false.
        boolean result = false ;
        Cursor cursor = null ;
        try{
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );
            if(cursor != null && cursor.getColumnIndex(columnName) != -1){
                result = true ;
            }else{
                result = false ;
            }
        }catch (Exception e){
            LogUtils.e(TAG, "checkColumnExists1..." + e.getMessage());
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }
        return result ;
    }
    /**
     * Computes mailHashkey for every Message row from subject, fromList, toList and ccList through
     * Utilities.getMessageHashkey and writes it back by _id. Columns are looked up by name, so the
     * projection order does not matter here.
     */
    static void updateMessageMailHaskey(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.query("Message", new String[] { "_id", "messageId", "subject",
        	        "fromList", "toList", "ccList"}, null, null, null, null, null);
            ContentValues cv = new ContentValues();
            if (c != null) {
                while (c.moveToNext()){
                	long msgHashkey = Utilities.getMessageHashkey(c.getString(c.getColumnIndexOrThrow("subject")),
                	        c.getString(c.getColumnIndexOrThrow("fromList")),
                            c.getString(c.getColumnIndexOrThrow("toList")),
                            c.getString(c.getColumnIndexOrThrow("ccList")));
                    cv.clear();
                    cv.put("mailHashkey", msgHashkey);
                    db.update("Message", cv, WHERE_ID,
                            new String[] { String.valueOf(c.getLong(c.getColumnIndexOrThrow("_id"))) });
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
    }
	/**
	 * Before each insert into Message, removes older rows with the same syncServerId and
	 * accountKey, so a re-synced message replaces its earlier copy. It acts only when the new row
	 * has a server id, its mailbox type is not 8 and the account's receive HostAuth protocol
	 * equals the R.string.protocol_eas value; rows in type-8 mailboxes are never removed by it.
	 */
	static void createDeleteDuplicateMessagesTrigger(final Context context, SQLiteDatabase db) {
		db.execSQL("create trigger message_delete_duplicates_on_insert before insert on Message" +
                    " for each row when new.syncServerId is not null and " +
                    "(select type from Mailbox where _id=new.mailboxKey)!=8 and " +
                    "(select HostAuth.protocol from HostAuth,Account " +
                    "where new.accountKey=Account._id " +
                    "and Account.hostAuthKeyRecv=HostAuth._id)='" +
                    context.getString(R.string.protocol_eas) + "'" +
                    " begin delete from Message " +
                    "where new.syncServerId=syncServerId and new.accountKey=accountKey " +
                    "and (select Mailbox.type from Mailbox " +
                    "where _id=mailboxKey)!=8;" +
                    " end"
            );
    }

	/**
	 * Creates Message plus Message_Updates and Message_Deletes with identical columns, then the
	 * Message indices and all Message triggers. The same column list is repeated in
	 * updateMessageAndDeletePraise together with a copy list; a column added here must be added
	 * there too, and in a new onUpgrade step for existing databases.
	 */
	static void createMessageTable(final Context context, SQLiteDatabase db) {
		// This String defines all columns that are shared between Message and its associated tables
		String messageColumns =
			"displayName text, " +
			"timeStamp integer, " +
			"subject text, " +
			"flagRead integer, " +
			"flagLoaded integer, " +
			"flagFavorite integer, " +
			"flagAttachment integer, " +
			"flags integer, " +
			"clientId integer, " +
			"messageId text, " +
			"mailboxKey integer, " +
			"accountKey integer, " +
			"fromList text, " +
			"toList text, " +
			"ccList text, " +
			"bccList text, " +
			"replyToList text, " +
			"meetingInfo text, " +
			"snippet text, " +
			"protocolSearchInfo text, " +
			"threadTopic text, " +
			"syncData text, " +
			"flagSeen integer, " +
			// Column for the "main" mailbox of a message
			"mainMailboxKey integer, " +
			"rawSubject text," +
			"flagCalcBody integer," +
			"messageSize integer default(0)," +
			"turncated integer default(0)," +
			"messageType integer default(0)," +
			"fromAddress text," +
			"chatkey integer default(0), " +
			"mailHashkey integer, " +
			"processTime long default(-1), " +
			"billFlags integer default(0), " +
            "billParseResult text, " +
            "billRemindTime long default(-1), " +
            "messageTypeDetail integer default(0), " +
            "encryptFlag integer default(0), " +
            "encryptId integer default (-1), " +
            "randomPassWord text default null," +
            "virtualMailboxKey long default(-1)" +
            ");";
		// Message ids come from autoincrement, while the copy tables declare _id only unique, so a
		// copied row can keep the id of the Message row it mirrors.
		String createString = " (_id integer primary key autoincrement, " +
			"syncServerId text, " +
			"syncServerTimeStamp integer, " + messageColumns;
		String altCreateString = " (_id integer unique, " +
			"syncServerId text, " +
			"syncServerTimeStamp integer, " + messageColumns;
		db.execSQL("create table Message" + createString);
		db.execSQL("create table Message_Updates" + altCreateString);
		db.execSQL("create table Message_Deletes" + altCreateString);
		String[] indices = {
			"timeStamp",
			"flagRead",
			"flagLoaded",
			"mailboxKey",
			"rawSubject",
			"syncServerId"
		};
		// One index per listed column; for example, the loop issues create index
		// message_rawSubject on Message (rawSubject);.
		for (String columnName : indices) {
			db.execSQL(createIndex("Message", columnName));
		}

		// All four trigger groups are defined on Message, so they can only be created once the
		// table exists; rebuilding Message removes them and requires creating them again, as
		// updateMessageAndDeletePraise does.
		createMessageAttachmentTriggers(db);
		createMessageUnreadTriggers(db);
		createMessageCountTriggers(db);
		createDeleteDuplicateMessagesTrigger(context, db);
	}

	// Message Triggers
	static void createMessageUnreadTriggers(SQLiteDatabase db) {
        // Triggers for unread count, insert, delete, move, read flag
        db.execSQL("create trigger unread_message_insert before insert on Message" +
                " when NEW.flagRead=0" + " begin update Mailbox set unreadCount=unreadCount+1 " +
                " where _id=NEW.mailboxKey; end"
        );

        // Deleting an unread message lowers its mailbox's unreadCount; a read message, with
        // flagRead other than 0, leaves the count alone. The insert trigger above is the matching
        // increment.
        db.execSQL("create trigger unread_message_delete before delete on Message" +
                " when OLD.flagRead=0" + " begin update Mailbox set unreadCount=unreadCount-1 " +
                " where _id=OLD.mailboxKey; end"
        );

        // Moving an unread message shifts one unread from the old mailbox to the new one; a read
        // message moves without changing either count.
        db.execSQL("create trigger unread_message_move before update of mailboxKey on Message" +
                " when OLD.flagRead=0" + " begin update Mailbox set unreadCount=unreadCount-1 " +
                " where _id=OLD.mailboxKey; update Mailbox set unreadCount=unreadCount+1" +
                " where _id=NEW.mailboxKey; end"
        );

        // Fires only when flagRead actually changes. Example: 0 to 1 adds -1 to the mailbox's
        // unreadCount and 1 to 0 adds +1; any old value other than 0 makes the case yield +1.
        db.execSQL("create trigger unread_message_read before update of flagRead on Message" +
                " when OLD.flagRead!=NEW.flagRead" + " begin update Mailbox set unreadCount=" +
                "unreadCount+ case OLD.flagRead when 0 then -1 else 1 end " +
                " where _id=OLD.mailboxKey; end"
        );
    }

    /**
     * Picks the message_delete trigger by AttachmentOffOn.isFileMd5Off. When false, attachments
     * can be shared through MessageAttachment: the message's link rows go, then every Attachment
     * no link row references. When true, attachments are deleted directly by messageKey. Example
     * for false: attachment 7 linked to messages 1 and 2 survives deleting message 1 and goes when
     * message 2 is deleted.
     */
    static void createMessageAttachmentTriggers(SQLiteDatabase db) {
        if (!AttachmentOffOn.isFileMd5Off) {
            // Trigger to delete attachments when a message is deleted
            db.execSQL("create trigger message_delete before delete on Message begin" +
                    " delete from MessageAttachment " +
                    " where messageKey=old._id;" +
                    " delete from Attachment where _id" +
                    " not in (select attachmentKey" +
                    " from MessageAttachment);" + " end"
            );
        }else{
            db.execSQL("create trigger message_delete before delete on Message begin" +
                    " delete from Attachment " +
                    " where messageKey=old._id;" + " end"
            );
        }
    }

	/**
	 * Links each new Attachment to its message by inserting a MessageAttachment row, so the link
	 * table follows Attachment without callers writing to it.
	 */
	static void createAttachmentTriggers(SQLiteDatabase db) {
        db.execSQL("create trigger attachment_insert after insert on Attachment begin"
                + " insert into MessageAttachment(messageKey,attachmentKey) "
                + " values (new.messageKey,new._id);" + " end");
    }

	/**
	 * Drops the three message tables, ignoring the error for a missing table, then rebuilds them
	 * and their indices and triggers with createMessageTable.
	 */
	static void resetMessageTable(final Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("drop table Message");
			db.execSQL("drop table Message_Updates");
			db.execSQL("drop table Message_Deletes");
		} catch (SQLException e) {
			// Tables don't exist
		}
		createMessageTable(context, db);
	}

	/**
	 * Indexes messageKey and accountKey on a change-log table, giving names such as
	 * messagemove_messageKey.
	 */
	private static void createMessageChangeLogTableIndices(SQLiteDatabase db, String tableName) {
        db.execSQL(createIndex(tableName, "messageKey"));
        db.execSQL(createIndex(tableName, "accountKey"));
    }

    /**
     * Creates two triggers named from tableName, such as MessageMove_delete_message and
     * MessageMove_delete_account, which remove change-log rows once their message or account is
     * deleted.
     */
    private static void createMessageChangeLogTableTriggers(SQLiteDatabase db, String tableName) {
        // Track deletion of messages
        db.execSQL("create trigger " + tableName + "_delete_message before delete on Message" +
                " for each row begin delete from " + tableName + " where " +
                "messageKey=old._id; end"
        );

        // Track deletion of accounts
        db.execSQL("create trigger " + tableName + "_delete_account before delete on Account" +
                " for each row begin delete from " + tableName + " where accountKey" +
                "=old._id; end"
        );
    }

    /**
     * Recreates only the Message-side trigger. It is used after Message is rebuilt: dropping the
     * old Message table also dropped the triggers defined on it, while the Account-side triggers
     * stay in place.
     */
    private static void createMessageChangeLogTableTriggersOnlyMessageTable(SQLiteDatabase db, String tableName) {
        db.execSQL("create trigger " + tableName + "_delete_message before delete on Message" +
                " for each row begin delete from " + tableName + " where " +
                "messageKey=old._id; end"
        );
    }

    /**
     * Creates MessageMove from the shared change-log columns plus source and destination folder
     * keys and server ids. MESSAGE_CHANGE_LOG_COLUMNS ends with a comma, so at least one column
     * must follow it.
     */
    private static void createMessageMoveTable(SQLiteDatabase db) {
		db.execSQL( "create table MessageMove (" +
				MESSAGE_CHANGE_LOG_COLUMNS +
				"srcFolderKey integer, " +
				"dstFolderKey integer, " +
				"srcFolderServerId text, " +
				"dstFolderServerId text" + ");"
		);

		createMessageChangeLogTableIndices(db, "MessageMove");
        createMessageChangeLogTableTriggers(db, "MessageMove");
	}

    /**
     * Same layout as MessageMove, with old and new read and favourite flags as the table-specific
     * columns.
     */
    private static void createMessageStateChangeTable(SQLiteDatabase db) {
        db.execSQL( "create table MessageStateChange (" +
                MESSAGE_CHANGE_LOG_COLUMNS +
                "oldFlagRead integer, " +
                "newFlagRead integer, " +
                "oldFlagFavorite integer, " +
                "newFlagFavorite integer" + ");"
        );

        createMessageChangeLogTableIndices(db, "MessageStateChange");
        createMessageChangeLogTableTriggers(db, "MessageStateChange");
    }

    /**
     * Creates Account and the account_delete trigger, which removes rows in Mailbox, HostAuth and
     * Policy by the keys stored here.
     */
    static void createAccountTable(SQLiteDatabase db) {
        String s = " (" +
            "_id integer primary key autoincrement, " +
            "displayName text, " +
            "emailAddress text, " +
            "syncKey text, " +
            "syncLookback integer, " +
            "syncInterval text, " +
            "hostAuthKeyRecv integer, " +
            "hostAuthKeySend integer, " +
            "flags integer, " +
            "isDefault integer, " +
            "compatibilityUuid text, " +
            "senderName text, " +
            "ringtoneUri text, " +
            "protocolVersion text, " +
            "newMessageCount integer, " +
            "securityFlags integer, " +
            "securitySyncKey text, " +
            "signature text, " +
            "policyKey integer, " +
            "pingDuration integer," +
            "prefetchedAttachmentSize integer" +
            ");";
        db.execSQL("create table Account" + s);

        // This creates a trigger that deletes related items from other tables when
        // an Account is deleted
        db.execSQL(TRIGGER_ACCOUNT_DELETE);
    }

    /**
     * Creates CloudAccount with most Account columns plus sync settings for contacts, calendar and
     * attachments. No trigger is attached, so deleting a row here removes nothing elsewhere.
     */
    static void createCloudAccountTable(SQLiteDatabase db) {
        String s = " (" +
            "_id integer primary key autoincrement, " +
            "displayName text, " +
            "emailAddress text, " +
            "syncKey text, " +
            "syncLookback integer, " +
            "syncInterval text, " +
            "hostAuthKeyRecv integer, " +
            "hostAuthKeySend integer, " +
            "flags integer, " +
            "isDefault integer, " +
            "compatibilityUuid text, " +
            "senderName text, " +
            "protocolVersion text, " +
            "securityFlags integer, " +
            "securitySyncKey text, " +
            "signature text, " +
            "policyKey integer, " +
            "pingDuration integer," +
            "prefetchedAttachmentSize integer," +

            "accountCheckFrequency integer," +
            "accountSyncDays integer," +
            "accountSyncContacts integer  default (0)," +
            "accountSyncCalendar integer  default (0)," +
            "accountBackgroundAttachments integer  default (0)," +
            "isSmtpVerification integer  default (0)," +
            "accountMessageDownloadType integer," +
            "accountprotocol text," +
            "synctime long default (0)" +
            ");";
        db.execSQL("create table CloudAccount" + s);

    }

    /**
     * Adds sync_time to an existing WPSAccount. onUpgrade calls it only for databases whose
     * WPSAccount was created without that column.
     */
    public static void addcolumnWPSAccountSync(SQLiteDatabase db) {

        db.execSQL("alter table WPSAccount add column sync_time long default (0);");

    }

    /**
     * Drops and recreates Account, ignoring a missing table; the recreate also reinstalls
     * account_delete.
     */
    static void resetAccountTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("drop table Account");
		} catch (SQLException e) {
			// Tables don't exist
		}
		createAccountTable(db);
	}

	/**
	 * Creates Policy. During the version 18 step it is created just before
	 * convertPolicyFlagsToPolicyTable inserts rows into it.
	 */
	static void createPolicyTable(SQLiteDatabase db) {
		String s = " (" +
			"_id integer primary key autoincrement, " +
			"passwordMode integer, " +
			"passwordMinLength integer, " +
			"passwordExpirationDays integer, " +
			"passwordHistory integer, " +
			"passwordComplexChars integer, " +
			"passwordMaxFails integer, " +
			"maxScreenLockTime integer, " +
			"requireRemoteWipe integer, " +
			"requireEncryption integer, " +
			"requireEncryptionExternal integer, " +
			"requireManualSyncRoaming integer, " +
			"dontAllowCamera integer, " +
			"dontAllowAttachments integer, " +
			"dontAllowHtml integer, " +
			"maxAttachmentSize integer, " +
			"maxTextTruncationSize integer, " +
			"maxHTMLTruncationSize integer, " +
			"maxEmailLookback integer, " +
			"maxCalendarLookback integer, " +
			"passwordRecoveryEnabled integer, " +
			"protocolPoliciesEnforced text, " +
			"protocolPoliciesUnsupported text" +
			");";
		db.execSQL("create table Policy" + s);
	}

	/**
	 * Creates HostAuth including credentialKey; host_auth_delete on this table is installed by
	 * createCredentialsTable, not here.
	 */
	static void createHostAuthTable(SQLiteDatabase db) {
		String s = " (" +
			"_id integer primary key autoincrement, " +
			"protocol text, " +
			"address text, " +
			"port integer, " +
			"flags integer, " +
			"login text, " +
			"password text, " +
			"domain text, " +
			"accountKey integer," +
			"certAlias text," +
			"serverCert blob" + "," +
	        "credentialKey integer" +
			");";
		db.execSQL("create table HostAuth" + s);
	}

	static void resetHostAuthTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("drop table HostAuth");
		} catch (SQLException e) {
			// Tables don't exist
		}
		createHostAuthTable(db);
	}

	/**
	 * Creates Mailbox, its serverId and accountKey indices, and mailbox_delete. messageCount and
	 * the notification columns are not null with default 0, so the count triggers' +1 and -1 start
	 * from 0; arithmetic on NULL would stay NULL.
	 */
	static void createMailboxTable(SQLiteDatabase db) {
		String s = " (" +
			"_id integer primary key autoincrement, " +
			"displayName text, " +
			"serverId text, " +
			"parentServerId text, " +
			"parentKey integer, " +
			"accountKey integer, " +
			"type integer, " +
			"delimiter integer, " +
			"syncKey text, " +
			"syncLookback integer, " +
			"syncInterval integer, " +
			"syncTime integer, " +
			"unreadCount integer, " +
			"flagVisible integer, " +
			"flags integer, " +
			"visibleLimit integer, " +
			"syncStatus text, " +
			"messageCount integer not null default 0, " +
			"lastTouchedTime integer default 0, " +
			"uiSyncStatus integer default 0, " +
			"uiLastSyncResult integer default 0, " +
			"lastNotifiedMessageKey integer not null default 0, " +
			"lastNotifiedMessageCount integer not null default 0, " +
			"totalCount integer, " +
			"hierarchicalName text, " +
	        "lastFullSyncTime integer" +
			");";
		db.execSQL("create table Mailbox" + s);
		db.execSQL("create index mailbox_serverId on Mailbox (serverId)");
		db.execSQL("create index mailbox_accountKey on Mailbox (accountKey)");

		// This creates a trigger that deletes related items from other tables when
		// a mailbox is deleted (Messages, Updates, Deletes and uid timestamps)
		db.execSQL(TRIGGER_MAILBOX_DELETE);
	}

	/**
	 * Creates UidTimestamp only if missing, so the table statement is harmless when called from
	 * both onCreate and the version 139 step. The unique pair rejects a second row for the same
	 * uid in one mailbox. The index statement has no if not exists.
	 */
	static void createUidTimeTable(SQLiteDatabase db){
        String s = "(_id integer primary key autoincrement, "
                + "uid int8," + "timeStamp int8," + "mailboxId integer,"
                + "unique(mailboxId,uid)" + ");";

        db.execSQL("create table if not exists UidTimestamp" + s);
        db.execSQL("create index uidTimestamp_mailboxId_timeStamp on UidTimestamp" +
                " (mailboxId,timeStamp);");
    }

	/**
	 * Creates CloudFile with every current column. A database upgraded from below 144 gets the
	 * whole table here, which is why the CloudFile alter steps in onUpgrade run only for versions
	 * 144 and up.
	 */
	private static void createCloudFileTable(SQLiteDatabase db) {

		final String column = " (_id"
				+ " integer primary key autoincrement" + ","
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

				+ ")";
		final String sql = "create table if not exists CloudFile" + column;

		db.execSQL(sql);
		db.execSQL("create index CloudFile_user_id on CloudFile (user_id)");
	}

	/**
	 * Adds the columns that CloudFile lacked before, each alter failing if its column already
	 * exists; onUpgrade therefore calls it only for versions 144 to 153. It returns true whenever
	 * it returns.
	 */
	public static boolean updateCloudfileTable(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE CloudFile ADD remote_path TEXT DEFAULT NULL");
		db.execSQL("ALTER TABLE CloudFile ADD mime_type TEXT DEFAULT NULL");

		db.execSQL("ALTER TABLE CloudFile ADD is_dir integer DEFAULT 0");
		db.execSQL("ALTER TABLE CloudFile ADD parent_path TEXT DEFAULT NULL");
		db.execSQL("ALTER TABLE CloudFile ADD url TEXT DEFAULT NULL");
		db.execSQL("ALTER TABLE CloudFile ADD client_type integer  DEFAULT 1");

		return true;
	}

	/**
	 * For non-international builds, sets client_type on every CloudFile row to the ordinal of
	 * Client.WPS, so the stored number follows the enum's declaration order. Always returns true.
	 */
	public static boolean updateWPSCloudfileClientType(Context context, SQLiteDatabase db) {
	    if (!Utility.isInternational(context)){
	        db.execSQL("UPDATE CloudFile SET client_type = " + Client.WPS.ordinal());
	    }
		return true;
	}

	/**
	 * Adds billFlags with default 0 and billParseResult to the three message tables.
	 */
	public static void updateMessageForBankBill(Context context, SQLiteDatabase db) {

        db.execSQL("alter table Message add column billFlags integer default (0);");
        db.execSQL("alter table Message add column billParseResult text;");
        db.execSQL("alter table Message_Deletes add column billFlags integer default (0);");
        db.execSQL("alter table Message_Deletes add column billParseResult text;");
        db.execSQL("alter table Message_Updates add column billFlags integer default (0);");
        db.execSQL("alter table Message_Updates add column billParseResult text;");
    }

    /**
     * Creates WPSAccount with sync_time already included. It is a plain create table, so it fails
     * if the table exists.
     */
    static void createWPSAccountTable(SQLiteDatabase db) {
        String s = " (" +
                "_id integer primary key autoincrement, " +
                "access_id text, " +
                "secret_key text, " +
                "user_id text, " +
                "wps_sid text, " +
                "nick_name text, " +
                "phonenumber text, " +
                "address text, " +
                "sex text, " +
                "picture text, " +
                "login_mode text, " +
                "total_space long, " +
                "used_space long, " +
                "available_space long, " +
                "experience bigInteger, " +
                "level bigInteger, " +
                "privilege bigInteger, " +
                "wealth bigInteger, " +
                "total_buy bigInteger, " +
                "total_cost bigInteger, " +
                "head_token text, "
                + "name String, "
                + "has_ad bigInteger, "
                + "member_id String, "
                + "expire_time long, "
                + "member bigInteger, "
                + "head_url String,"
                + "sync_time long default (0)"
                + ");";
        db.execSQL("create table WPSAccount" + s);
    }

    /**
     * Adds processTime with default -1 to the three message tables, then sets it to 0 for
     * favourited messages in Message. Example: a message with flagFavorite 1 ends with 0, any
     * other keeps -1.
     */
    static void createProcessTime(SQLiteDatabase db) {
        db.execSQL("alter table Message add column processTime long default (-1);");
        db.execSQL("alter table Message_Updates add column processTime long default (-1);");
        db.execSQL("alter table Message_Deletes add column processTime long default (-1);");
        db.execSQL(" update Message set processTime = 0 where flagFavorite = 1");
    }

    /**
     * Adds billRemindTime with default -1 to the three message tables.
     */
    static void createBillRemindTime(SQLiteDatabase db) {
        db.execSQL("alter table Message add column billRemindTime long default (-1);");
        db.execSQL("alter table Message_Updates add column billRemindTime long default (-1);");
        db.execSQL("alter table Message_Deletes add column billRemindTime long default (-1);");
    }

    /**
     * Adds messageTypeDetail with default 0 to the three message tables.
     */
    static void createMessageTypeDetail(SQLiteDatabase db) {
        db.execSQL("alter table Message add column messageTypeDetail integer default(0);");
        db.execSQL("alter table Message_Updates add column messageTypeDetail integer default(0);");
        db.execSQL("alter table Message_Deletes add column messageTypeDetail integer default(0);");
    }


    /**
     * Drops the WPSLoginSession table, ignoring a missing one, then creates WPSAccount with a
     * plain create table, so WPSAccount must not exist yet when this runs.
     */
    static void resetWPSAccountTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table WPSLoginSession");
        } catch (SQLException e) {
            // Tables don't exist
        }
        createWPSAccountTable(db);
    }

	// Mailbox Triggers
    static void createMailboxUnreadTrigger(SQLiteDatabase db) {
            // Recursive triggers must be enabled for the update below to climb the mailbox tree:
            // changing a parent's unreadCount fires the same trigger for the grandparent, and so
            // on up the chain.
            db.execSQL("PRAGMA recursive_triggers = true;");
            // Inserting a mailbox that already has unread messages adds them to its parent.
            db.execSQL("create trigger unread_submailbox__insert before insert on Mailbox" +
                    " when NEW.unreadCount > 0 begin update Mailbox set unreadCount=unreadCount+NEW.unreadCount " +
                    " where _id=NEW.parentKey; end"
            );

            // Deleting a mailbox with unread messages subtracts them from its parent.
            db.execSQL("create trigger unread_submailbox_delete before delete on Mailbox" +
                    " when OLD.unreadCount > 0 begin update Mailbox set unreadCount=unreadCount-OLD.unreadCount " +
                    " where _id=OLD.parentKey; end"
            );
            // Passes the difference to the parent. Example: a child going from 3 to 5 adds 2 to
            // its parent, whose own change then adds 2 to the grandparent under the recursive
            // setting.
            db.execSQL("create trigger unread_submailbox_update before update of unreadCount on Mailbox" +
                    " when OLD.unreadCount!=NEW.unreadCount begin update Mailbox set unreadCount=" +
                    "unreadCount+NEW.unreadCount -OLD.unreadCount " +
                    " where _id=OLD.parentKey; end"
            );
    }

    /**
     * Adds to each mailbox the sum of its direct children's unreadCount, counting null as 0.
     * Example: a parent with 2 and children with 3 and 4 ends with 9. This statement sums one
     * level only.
     */
    static void updateMailboxUnreadForOlderVersion(SQLiteDatabase db) {
        db.execSQL("update Mailbox set unreadCount = ifnull(unreadCount,0)+"
                + "ifnull((select sum(ifnull(unreadCount,0)) from Mailbox as b where Mailbox._id=b.parentKey),0);");
    }

    /**
     * Drops and recreates Mailbox, ignoring a missing table; the recreate reinstalls its indices
     * and mailbox_delete.
     */
    static void resetMailboxTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("drop table Mailbox");
		} catch (SQLException e) {
			// Tables don't exist
		}
		createMailboxTable(db);
	}

	/**
	 * Creates Attachment with a messageKey index. message_delete removes rows here either by
	 * messageKey or through MessageAttachment, depending on AttachmentOffOn.isFileMd5Off.
	 */
	static void createAttachmentTable(SQLiteDatabase db) {
		String s = " (" +
			"_id integer primary key autoincrement, " +
			"fileName text, " +
			"mimeType text, " +
			"size integer, " +
			"contentId text, " +
			"contentUri text, " +
			"messageKey integer, " +
			"location text, " +
			"encoding text, " +
			"content text, " +
			"flags integer, " +
			"content_bytes blob, " +
			"accountKey integer, " +
			"uiState integer, " +
			"uiDestination integer, " +
			"uiDownloadedSize integer, " +
			"cachedFile text, " +
			"previewTime integer default(0), " +
			"snapshotPath text," +
			"isDeleted integer default(0)," +
			"downloadFailureReason integer, " +
			"expiredDate long, " +
			"sourceAttId integer)";
		db.execSQL("create table Attachment" + s);
		db.execSQL(createIndex("Attachment", "messageKey"));
	}

	/**
	 * Creates the message-to-attachment link table and attachment_insert, which fills it for each
	 * new attachment. onCreate builds it only when AttachmentOffOn.isFileMd5Off is false, matching
	 * the trigger variant that reads it.
	 */
	static void createMessageAttachment(SQLiteDatabase db) {
	    StringBuffer sbCreateMessageAttachmentSql = new StringBuffer();
        sbCreateMessageAttachmentSql.append(" (")
                .append("_id integer primary key autoincrement, ")
                .append("messageKey integer, ")
                .append("attachmentKey integer")
                .append(");");
        db.execSQL("create table MessageAttachment" + sbCreateMessageAttachmentSql.toString());
        createAttachmentTriggers(db);
    }

	/**
	 * Drops and recreates Attachment, ignoring a missing table.
	 */
	static void resetAttachmentTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("drop table Attachment");
		} catch (SQLException e) {
			// Tables don't exist
		}
		createAttachmentTable(db);
	}

	/**
	 * Creates QuickResponse keyed by account; also called from the version 25 step.
	 */
	static void createQuickResponseTable(SQLiteDatabase db) {
		String s = " (_id integer primary key autoincrement, quickResponse text,"
				+ " accountKey integer);";
		db.execSQL("create table QuickResponse" + s);
	}

	/**
	 * Creates Body in the separate body database with at most one row per message, enforced by the
	 * unique messageKey, and indexes that column.
	 */
	static void createBodyTable(SQLiteDatabase db) {
		String s = " (" +
			"_id integer primary key autoincrement, " +
			"messageKey integer unique, " +
			"htmlContent text, " +
			"textContent text, " +
			"htmlReply text, " +
			"textReply text, " +
			"sourceMessageKey text, " +
            "introText text, " +
            "quotedTextStartPos integer, " +
            "quoteIndex integer, " +
            "shortBody text);";
		db.execSQL("create table Body" + s);
		db.execSQL(createIndex("Body", "messageKey"));
	}

	/**
	 * Steps run in sequence, each raising oldVersion so the next one applies. Below 5 the table is
	 * recreated at the current version, 5 goes to 6, 6 or 7 go to 8, and 8 jumps to 100. Anything
	 * below 101 then gets quoteIndex and shortBody. A database at version 7 takes the same step as
	 * one at 6.
	 */
	static void upgradeBodyTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 5) {
			try {
				db.execSQL("drop table Body");
				createBodyTable(db);
				// Setting the version to BODY_DATABASE_VERSION makes every later check fail, since
				// createBodyTable already built all current columns. If the drop throws, the
				// create is skipped and the version stays below 5.
				oldVersion = BODY_DATABASE_VERSION;
			} catch (SQLException e) {
				// Tables don't exist
			}
		}
		// A table that already has introText makes this alter throw, which is only logged. The
		// same holds for the quotedTextStartPos step.
		if (oldVersion == 5) {
			try {
				db.execSQL("alter table Body add introText text");
			} catch (SQLException e) {
				// No need for this if columns have been added already
				LogUtils.w(TAG, "Exception upgrading EmailProviderBody.db from v5 to v6", e);
			}
			oldVersion = 6;
		}
		if (oldVersion == 6 || oldVersion == 7) {
			try {
				db.execSQL("alter table Body add quotedTextStartPos integer");
			} catch (SQLException e) {
				// No need for this if columns have been added already
				LogUtils.w(TAG, "Exception upgrading EmailProviderBody.db from v6 to v8", e);
			}
			oldVersion = 8;
		}
		// Versions 8 to 100 need no change here, so 8 jumps to 100 and only the final step
		// remains.
		if( oldVersion == 8) {
		    oldVersion = 100;
		}
		// Example: a database at 8 or at 100 gets both columns here. These alters are not wrapped
		// in a try, so a failure reaches the caller.
		if (oldVersion < 101) {
		    db.execSQL("alter table Body add column quoteIndex integer;");
		    db.execSQL("alter table Body add column shortBody text;");
		}
	}

	@VisibleForTesting
	static void recalculateMessageCount(SQLiteDatabase db) {
        // Sets every mailbox's messageCount to the number of Message rows whose mailboxKey points
        // at it, so counts are right before triggers start adjusting them. Example: a mailbox with
        // 12 messages gets 12 whatever it held before, including null.
        db.execSQL("update mailbox set messageCount= " +
                "(select count(*) from message where mailboxkey = mailbox._id)");
    }


	/**
	 * Adds encryptId with default -1, randomPassWord and encryptFlag with default 0 to the three
	 * message tables. It returns true once all alters succeed; a failed alter throws instead.
	 */
	public static boolean updateMessage4Encrypt(SQLiteDatabase db){
		db.execSQL("alter table Message add column encryptId long default (-1);");
		db.execSQL("alter table Message add column randomPassWord text default null;");
		db.execSQL("alter table Message_Updates add column encryptId long default (-1);");
		db.execSQL("alter table Message_Updates add column randomPassWord text default null;");
		db.execSQL("alter table Message_Deletes add column encryptId long default (-1);");
		db.execSQL("alter table Message_Deletes add column randomPassWord text default null;");

		db.execSQL("alter table Message add column encryptFlag integer default(0);");
		db.execSQL("alter table Message_Updates add column encryptFlag integer default(0);");
		db.execSQL("alter table Message_Deletes add column encryptFlag integer default(0);");
		return true;
	}

	/**
	 * Looks in sqlite_master for a table named Meeting and returns true only when none is found.
	 * An error or a null cursor yields false.
	 */
	static boolean needUpdateMeeting4International(Context context, SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			cursor = db.query("sqlite_master", null,
							"type = 'table' and name = 'Meeting'", null, null, null, null);
			if(cursor!=null){
				if(cursor.getCount()<1){
					return true;
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e, "needUpdateMeeting4International");
		} finally {
			if (cursor!=null){
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Creates Meeting only if missing, so the calls from onCreate and from the version 162 and 163
	 * steps do not fail on an existing table.
	 */
	static void createMeetingTable(Context context, SQLiteDatabase db) {
		db.execSQL("create table if not exists Meeting"
				+ " ( "
				+ "_id"
				+ " integer primary key autoincrement, "
				+ "uId"
				+ " text default null, "
				+ "dtStart"
				+ " long default(0), "
				+ "dtEnd"
				+ " long default(0), "
				+ "location"
				+ " text default null, "
				+ "title"
				+ " text default null, "
				+ "flags"
				+ " integer, "
				+ "accountKey"
				+ " long, "
				+ "timeStamp"
				+ " long,"
                + "mailHashKey"
                + " integer, "
				+ "messageExist"
				+ " integer, "
				+ "remindTime"
				+ " long default(0), "
				+ "isSender"
				+ " int default(0), "
				+ "fromAddress"
				+ " text default null, "
				+ "mailBoxKey"
				+ " long default(0)" + ");");
	}

    /**
     * Creates WealthMissions only if missing; mission_id is unique, so a second row for the same
     * mission is rejected.
     */
    static void createIntegralTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists WealthMissions"
                + " ( "
                + "_id"
                + " integer primary key autoincrement, "
                + "mission_id"
                + " long unique, "
                + "user_id"
                + " long default(-1), "
                + "mission_name"
                + " text , "
                + "mission_description"
                + " text, "
                + "mission_position"
                + " integer default (-1), "
                + "mission_type"
                + " integer default (-1), "
                + "mission_stamps"
                + " integer default(0), "
                + "image_init"
                + " text, "
                + "image_done"
                + " text, "
                + "button_init"
                + " text, "
                + "button_done"
                + " text, "
                + "mission_status"
                + " integer default (-1)"
                + ");");
    }

    /**
     * Creates Filter only if missing; unlike the other tables, its key column is named id.
     */
    static void createFilterContent(SQLiteDatabase db){
        db.execSQL("create table if not exists Filter (id"
                + " integer primary key autoincrement, "
                + "account long" + ", "
                + "mailBoxId long" + ", "
                + "filterStr text" + ", "
                + "timeStamp long" + ");");
    }

    // Move the legacy security flags of each account into a row of the Policy table
    @VisibleForTesting
    static void convertPolicyFlagsToPolicyTable(SQLiteDatabase db) {
        // Only accounts with positive securityFlags get a policy. Each gets a new Policy row built
        // by LegacyPolicySet.flagsToPolicy, its id stored in policyKey and securityFlags set to
        // null, so the same query run later finds no converted account again.
        Cursor c = db.query("Account", new String[] {"_id", "securityFlags"},
                "securityFlags>0", null, null, null, null);
        if (c != null) {
            try {
                ContentValues cv = new ContentValues();
                String[] args = new String[1];
                while (c.moveToNext()) {
                    long securityFlags = c.getLong(1);
                    long policyId = db.insert("Policy", null,
                            LegacyPolicySet.flagsToPolicy(securityFlags).toContentValues());
                    // The ContentValues and args array are reused; each row puts the same two
                    // keys, overwriting the previous row's values.
                    cv.put("policyKey", policyId);
                    cv.putNull("securityFlags");
                    args[0] = Long.toString(c.getLong(0));
                    db.update("Account", cv, WHERE_ID, args);
                }
            } finally {
                c.close();
            }
        }
    }

    // Use the display name as server id for the top level mailboxes of IMAP and POP3 accounts
    @VisibleForTesting
    static void upgradeFromVersion17ToVersion18(SQLiteDatabase db) {
        try {
            // Top-level means parentKey null or 0; the protocol test follows
            // Account.hostAuthKeyRecv to HostAuth.
            db.execSQL("UPDATE Mailbox SET serverId=displayName WHERE Mailbox._id IN ("
                    + " SELECT Mailbox._id FROM Mailbox,Account,HostAuth WHERE"
                    + " (Mailbox.parentKey isnull OR Mailbox.parentKey=0 ) AND"
                    + " Mailbox.accountKey=Account._id AND"
                    + " Account.hostAuthKeyRecv=HostAuth._id AND"
                    + " ( HostAuth.protocol='imap' OR HostAuth.protocol='pop3' ) )");
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 17 to 18 " + e);
        }
        // Runs whether or not the update succeeded, since the SQLException is caught above.
        ContentCache.invalidateAllCaches();
    }

    /**
     * Adds an AccountManager account unless one with the same name and type exists, storing the
     * given password, then turns email sync on and sets contacts and calendar as not syncable. The
     * early return means repeated migrations add no duplicates.
     */
    private static void createAccountManagerAccount(Context context, String login, String type,
            String password) {
        AccountManager accountManager = AccountManager.get(context);
        if (isAccountPresent(accountManager, login, type)) {
            return;
        }
        LogUtils.v("Email", "Creating account %s %s", login, type);
        Account amAccount = new Account(login, type);
        accountManager.addAccountExplicitly(amAccount, password, null);
        ContentResolver.setIsSyncable(amAccount, EmailContent.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(amAccount, EmailContent.AUTHORITY, true);
        ContentResolver.setIsSyncable(amAccount, "com.android.contacts", 0);
        ContentResolver.setIsSyncable(amAccount, "com.android.calendar", 0);
    }

    private static boolean isAccountPresent(AccountManager accountManager, String name, String type) {
        // Matches on both name and type among the accounts of that type; a null array counts as no
        // match.
        Account[] amAccounts = accountManager.getAccountsByType(type);
        if (amAccounts != null) {
            for (Account account : amAccounts) {
                if (TextUtils.equals(account.name, name) && TextUtils.equals(account.type, type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @VisibleForTesting
    static void upgradeFromVersion21ToVersion22(SQLiteDatabase db, Context accountManagerContext) {
        // onUpgrade sets its old version to 22 right after this call.
        migrateLegacyAccounts(db, accountManagerContext);
    }

    // Create AccountManager accounts for the legacy POP3/IMAP accounts and enable sync for EAS accounts
    private static void migrateLegacyAccounts(SQLiteDatabase db, Context accountManagerContext) {
        // Only the three legacy protocols are keys, and the branches below look up only those
        // three.
        Map<String, String> legacyToNewTypeMap = new ImmutableMap.Builder<String, String>()
                .put(LEGACY_SCHEME_POP3, accountManagerContext.getString(R.string.account_manager_type_pop3))
                .put(LEGACY_SCHEME_IMAP, accountManagerContext.getString(R.string.account_manager_type_imap))
                .put(LEGACY_SCHEME_EAS, accountManagerContext.getString(R.string.account_manager_type_exchange))
                .build();
        try {
            // Each account's receive HostAuth is read by id to learn its protocol and password.
            // Only SQLException is caught; other exceptions, for example from AccountManager,
            // reach onUpgrade.
            Cursor accountCursor = db.query("Account", V21_ACCOUNT_PROJECTION, null, null, null, null, null);
            if (accountCursor == null) {
                return;
            }
            try {
                String[] hostAuthArgs = new String[1];
                while (accountCursor.moveToNext()) {
                    hostAuthArgs[0] = accountCursor.getString(V21_ACCOUNT_RECV);
                    Cursor hostAuthCursor = db.query("HostAuth", V21_HOSTAUTH_PROJECTION, WHERE_ID,
                            hostAuthArgs, null, null, null);
                    try {
                        if (hostAuthCursor != null && hostAuthCursor.moveToFirst()) {
                            String protocol = hostAuthCursor.getString(V21_HOSTAUTH_PROTOCOL);
                            // IMAP and POP3 accounts get an AccountManager account named by the
                            // email address. EAS accounts only have sync turned on for a locally
                            // built Account object; nothing is added to AccountManager for them.
                            if (LEGACY_SCHEME_IMAP.equals(protocol) || LEGACY_SCHEME_POP3.equals(protocol)) {
                                LogUtils.d(TAG, "Create AccountManager account for " + protocol
                                        + "account: " + accountCursor.getString(V21_ACCOUNT_EMAIL));
                                createAccountManagerAccount(accountManagerContext,
                                        accountCursor.getString(V21_ACCOUNT_EMAIL),
                                        legacyToNewTypeMap.get(protocol),
                                        hostAuthCursor.getString(V21_HOSTAUTH_PASSWORD));
                            } else if (LEGACY_SCHEME_EAS.equals(protocol)) {
                                Account amAccount = new Account(accountCursor.getString(V21_ACCOUNT_EMAIL),
                                        legacyToNewTypeMap.get(protocol));
                                ContentResolver.setIsSyncable(amAccount, EmailContent.AUTHORITY, 1);
                                ContentResolver.setSyncAutomatically(amAccount, EmailContent.AUTHORITY, true);
                            }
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
            LogUtils.w(TAG, "Exception while migrating accounts " + e);
        }
    }

    private static void upgradeFromVersion22ToVersion23(SQLiteDatabase db) {
        try {
            db.execSQL("alter table Mailbox add column lastTouchedTime integer default 0;");
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 22 to 23 " + e);
        }
    }

    private static void upgradeFromVersion23ToVersion24(SQLiteDatabase db) {
        try {
            db.execSQL("alter table HostAuth add column certAlias text;");
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 23 to 24 " + e);
        }
    }

    private static void upgradeFromVersion24ToVersion25(SQLiteDatabase db) {
        try {
            createQuickResponseTable(db);
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 24 to 25 " + e);
        }
    }

    // Set flag 0x800 on every IMAP account
    private static void upgradeFromVersion25ToVersion26(SQLiteDatabase db) {
        try {
            // Marks each account whose receive HostAuth uses IMAP by OR-ing 0x800 into its flags.
            // Example: flags 1 become 0x801, that is 2049; an account already carrying that bit
            // keeps the same value.
            Cursor accountCursor = db.query("Account", V25_ACCOUNT_PROJECTION, null, null, null, null, null);
            if (accountCursor == null) {
                return;
            }
            ContentValues cv = new ContentValues();
            try {
                String[] hostAuthArgs = new String[1];
                while (accountCursor.moveToNext()) {
                    hostAuthArgs[0] = accountCursor.getString(V25_ACCOUNT_RECV);
                    Cursor hostAuthCursor = db.query("HostAuth", V25_HOSTAUTH_PROJECTION, WHERE_ID,
                            hostAuthArgs, null, null, null);
                    try {
                        if (hostAuthCursor != null && hostAuthCursor.moveToFirst()) {
                            String protocol = hostAuthCursor.getString(V25_HOSTAUTH_PROTOCOL);
                            if (LEGACY_SCHEME_IMAP.equals(protocol)) {
                                String id = accountCursor.getString(V25_ACCOUNT_ID);
                                cv.put("flags", accountCursor.getInt(V25_ACCOUNT_FLAGS) | 0x800);
                                db.update("Account", cv, WHERE_ID, new String[] {id});
                            }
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
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 25 to 26 " + e);
        }
    }

    // Repack the address lists of all messages
    private static void upgradeFromVersion29ToVersion30(SQLiteDatabase db) {
        try {
            // Reads whole messages with CONTENT_PROJECTION, so ADDRESS_COLUMN_INDICES and the _id
            // taken from position 0 depend on that projection's order.
            Cursor messageCursor = db.query("Message", EmailContent.Message.CONTENT_PROJECTION,
                    null, null, null, null, null);
            if (messageCursor != null) {
                ContentValues cv = new ContentValues();
                String[] whereArgs = new String[1];
                try {
                    while (messageCursor.moveToNext()) {
                        // Unpacking then packing rewrites each address list in the format
                        // Address.pack produces; all five columns are put before the single update
                        // per message.
                        for (int i = 0; i < ADDRESS_COLUMN_INDICES.length; i++) {
                            Address[] addrs = Address.unpack(messageCursor.getString(ADDRESS_COLUMN_INDICES[i]));
                            cv.put(ADDRESS_COLUMN_NAMES[i], Address.pack(addrs));
                        }
                        whereArgs[0] = messageCursor.getString(0);
                        db.update("Message", cv, WHERE_ID, whereArgs);
                    }
                } finally {
                    messageCursor.close();
                }
            }
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 29 to 30 " + e);
        }
    }

    /**
     * Repeats the value fixes of the version 31 to 36 steps in four separate try blocks, so a
     * failing statement is logged and the rest still run. Each statement sets fixed values or ORs
     * in a bit, so running it after those steps leaves the same result.
     */
    private static void upgradeToEmail2(SQLiteDatabase db) {
        try {
            db.execSQL("update Mailbox set lastNotifiedMessageKey=0 where lastNotifiedMessageKey IS NULL");
            db.execSQL("update Mailbox set lastNotifiedMessageCount=0 where lastNotifiedMessageCount IS NULL");
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 31 to 32/100 " + e);
        }
        try {
            db.execSQL("update Attachment set uiState=3 where contentUri is not null;");
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 32 to 33/100 " + e);
        }
        try {
            db.execSQL("update Mailbox set lastTouchedTime = 2 WHERE type = 3");
            db.execSQL("update Mailbox set lastTouchedTime = 1 WHERE type = 5");
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 34 to 35/100 " + e);
        }
        try {
            db.execSQL("update Mailbox set flags=flags|64 where (flags&8)!=0 and accountKey IN"
                    + " (SELECT Account._id from Account,HostAuth where"
                    + " Account.hostAuthKeyRecv=HostAuth._id and protocol='eas')");
        } catch (SQLException e) {
            LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 35/36 to 37/100 " + e);
        }
    }

	/**
	 * An object of this class is constructed by EmailProvider to access its database.
	 * The standard SQLiteOpenHelper onCreate() and onUpgrade() helper methods are overridden
	 * in order to manage index and trigger creation in a database portable way.
	 */
	protected static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Context used for resources, AccountManager and the helpers that need one during
		 * upgrades.
		 */
		Context mContext;

		DatabaseHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtils.d(TAG, "Creating EmailProvider database");
			// Builds the schema at DATABASE_VERSION in one pass. SQLiteOpenHelper calls onCreate
			// only for a database with no stored version, so no onUpgrade step runs for a new
			// database.
			createAttachmentTable(db);
			createMessageTable(mContext, db);
			// MessageAttachment is created only in the mode whose message_delete trigger reads it.
			if (!AttachmentOffOn.isFileMd5Off) {
			    createMessageAttachment(db);
			}
			createMailboxTable(db);
			createHostAuthTable(db);
			createAccountTable(db);
            createMessageMoveTable(db);
            createMessageStateChangeTable(db);
            createPolicyTable(db);
			createQuickResponseTable(db);

			createUidTimeTable(db);
			createCloudFileTable(db);
			createWPSAccountTable(db);
			createCredentialsTable(db);
			createCloudAccountTable(db);
            createMeetingTable(mContext, db);
            createIntegralTable(db);
            createFilterContent(db);
		}

		@Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each listed pair is a one-step downgrade that only logs and keeps the schema as it
            // is; SQLiteOpenHelper then stores the lower version. Any other pair, such as 150 to
            // 149, goes to SQLiteOpenHelper.onDowngrade, which throws and stops the open.
            if (oldVersion == 101 && newVersion == 100) {
                LogUtils.d(TAG, "Downgrade from v101 to v100");
            }else if (oldVersion == 141 && newVersion == 140) {
                LogUtils.d(TAG, "Downgrade from v140 to v139");
            }else if (oldVersion == 142 && newVersion == 141) {
                LogUtils.d(TAG, "Downgrade from v142 to v141");
            } else if (oldVersion == 143 && newVersion == 142) {
                LogUtils.d(TAG, "Downgrade from v143 to v142");
            }else if (oldVersion == 145 && newVersion == 144) {
                LogUtils.d(TAG, "Downgrade from v145 to v144");
            }else if (oldVersion == 146 && newVersion == 145) {
                LogUtils.d(TAG, "Downgrade from v146 to v145");
            }else if (oldVersion == 147 && newVersion == 146) {
                LogUtils.d(TAG, "Downgrade from v147 to v146");
            }else if (oldVersion == 148 && newVersion == 147) {
                LogUtils.d(TAG, "Downgrade from v148 to v147");
            }else if (oldVersion == 154 && newVersion == 153) {
                LogUtils.d(TAG, "Downgrade from 154 to 153");
            }else if (oldVersion == 157 && newVersion == 156) {
                LogUtils.d(TAG, "Downgrade from 157 to 156");
            }else if (oldVersion == 159 && newVersion == 158) {
                LogUtils.d(TAG, "Downgrade from 159 to 158");
            } else if (oldVersion == 160 && newVersion == 159) {
                LogUtils.d(TAG, "Downgrade from 160 to 159");
            }else if (oldVersion == 161 && newVersion == 160) {
                LogUtils.d(TAG, "Downgrade from 161 to 160");
            }else if (oldVersion == 162 && newVersion == 161) {
                LogUtils.d(TAG, "Downgrade from 162 to 161");
            }else if (oldVersion == 163 && newVersion == 162) {
                LogUtils.d(TAG, "Downgrade from 163 to 162");
            }else if (oldVersion == 164 && newVersion == 163) {
                LogUtils.d(TAG, "Downgrade from 164 to 163");
            }else if (oldVersion == 165 && newVersion == 164) {
                LogUtils.d(TAG, "Downgrade from 165 to 164");
            }else if (oldVersion == 166 && newVersion == 165) {
                LogUtils.d(TAG, "Downgrade from 166 to 165");
            }  else {
                super.onDowngrade(db, oldVersion, newVersion);
            }
        }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs inside the transaction SQLiteOpenHelper opens, and the stored version becomes
			// newVersion only if this returns normally, so an uncaught exception rolls back
			// whatever that transaction holds. Steps compare the original oldVersion except where
			// it is reassigned, so a database at 150 runs every step whose bound is above 150,
			// from < 151 through < 167. Below 5 the database is rebuilt: eas AccountManager
			// accounts are removed, seven core tables dropped and onCreate called, with no
			// stepwise upgrades.
			if (oldVersion < 5) {
				// Versions up to 4 have the EAS provider installed -- try to delete it
				Account[] accounts = AccountManager.get(mContext).getAccountsByType("eas");
				for (Account account: accounts) {
					AccountManager.get(mContext).removeAccount(account, null, null);
				}
				// Delete tables in case they're incorrectly configured, then build every table
				for (String table : new String[] {"Message", "Message_Updates", "Message_Deletes",
						"Attachment", "Mailbox", "HostAuth", "Account"}) {
					db.execSQL("drop table if exists " + table);
				}
				onCreate(db);
			} else {
				// Only a database at exactly 5 takes this step; a failure is logged and the chain
				// continues.
				if (oldVersion == 5) {
					try {
						db.execSQL("alter table Message add column syncServerTimeStamp integer;");
						db.execSQL("alter table Message_Updates add column syncServerTimeStamp integer;");
						db.execSQL("alter table Message_Deletes add column syncServerTimeStamp integer;");
					} catch (SQLException e) {
						LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v5 to v6", e);
					}
				}
				// Replaces mailbox_delete with the current definition. The drop has no if exists
				// and no try around it, so the trigger must exist at this point.
				if (oldVersion <= 6) {
					// Replace the mailbox_delete trigger with the current one
					db.execSQL("drop trigger mailbox_delete;");
					db.execSQL(TRIGGER_MAILBOX_DELETE);

				}
				if (oldVersion <= 7) {
					try {
						db.execSQL("alter table Account add column securityFlags integer;");
					} catch (SQLException e) {
						LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 7 to 8 " + e);
					}
				}
				if (oldVersion <= 8) {
					try {
						db.execSQL("alter table Account add column securitySyncKey text;");
						db.execSQL("alter table Account add column signature text;");
					} catch (SQLException e) {
						LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 8 to 9 " + e);
					}
				}
				if (oldVersion <= 9) {
					try {
						db.execSQL("alter table Message add column meetingInfo text;");
						db.execSQL("alter table Message_Updates add column meetingInfo text;");
						db.execSQL("alter table Message_Deletes add column meetingInfo text;");
					} catch (SQLException e) {
						LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 9 to 10 " + e);
					}
				}
				if (oldVersion <= 10) {
					try {
						db.execSQL("alter table Attachment add column content text;");
						db.execSQL("alter table Attachment add column flags integer;");
					} catch (SQLException e) {
						LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 10 to 11 " + e);
					}
				}
				if (oldVersion <= 11) {
					try {
						db.execSQL("alter table Attachment add column content_bytes blob;");
					} catch (SQLException e) {
						LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 11 to 12 " + e);
					}
				}
				// Adds messageCount and fills it from the actual Message rows straight away.
				if (oldVersion <= 12) {
                    try {
                        db.execSQL("alter table Mailbox add column messageCount integer not null default 0;");
                        recalculateMessageCount(db);
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 12 to 13 " + e);
                    }
                }
				if (oldVersion <= 13) {
                    try{
                        db.execSQL("alter table Message add column snippet text;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 13 to 14 " + e);
                    }
                }
				if (oldVersion <= 14) {
                    try{
                        db.execSQL("alter table Message_Deletes add column snippet text;");
                        db.execSQL("alter table Message_Updates add column snippet text;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 14 to 15 " + e);
                    }
                }
				// The new accountKey is copied from the message each attachment belongs to; an
				// attachment whose message row is gone gets null.
				if (oldVersion <= 15) {
                    try {
                        db.execSQL("alter table Attachment add column accountKey integer;");
                        db.execSQL("update Attachment set accountKey= (SELECT Message.accountKey" +
                                " from Message where Message._id = Attachment.messageKey)");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 15 to 16 " + e);
                    }
                }
				if (oldVersion <= 16) {
                    try {
                        db.execSQL("alter table Mailbox add column parentKey integer;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 16 to 17 " + e);
                    }
                }
				if (oldVersion <= 17){
                    upgradeFromVersion17ToVersion18(db);
                }
				// Recreates account_delete so it also removes the account's Policy row, and
				// creates Policy before convertPolicyFlagsToPolicyTable inserts into it.
				if (oldVersion <= 18) {
                    try {
                        db.execSQL("alter table Account add column policyKey integer;");
                        db.execSQL("drop trigger account_delete;");
                        db.execSQL(TRIGGER_ACCOUNT_DELETE);
                        createPolicyTable(db);
                        convertPolicyFlagsToPolicyTable(db);
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 18 to 19 " + e);
                    }
                }
				if (oldVersion <= 19) {
                    try {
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
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 19 to 20 " + e);
                    }
                }
				// Migration runs here for versions up to 21; setting oldVersion to 22 keeps the
				// next check, <= 22, true. The version 108 step calls migrateLegacyAccounts again,
				// where accounts already in AccountManager are skipped.
				if (oldVersion <= 21) {
                    upgradeFromVersion21ToVersion22(db, mContext);
                    oldVersion = 22;
                }
				if (oldVersion <= 22) {
                    upgradeFromVersion22ToVersion23(db);
                }
				if (oldVersion <= 23) {
                    upgradeFromVersion23ToVersion24(db);
                }
				if (oldVersion <= 24) {
                    upgradeFromVersion24ToVersion25(db);
                }
				if (oldVersion <= 25) {
                    upgradeFromVersion25ToVersion26(db);
                }
				if (oldVersion <= 26) {
                    try {
                        db.execSQL("alter table Message add column protocolSearchInfo text;");
                        db.execSQL("alter table Message_Deletes add column protocolSearchInfo text;");
                        db.execSQL("alter table Message_Updates add column protocolSearchInfo text;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 26 to 27 " + e);
                    }
                }
				// Adds the two protocol policy columns to Policy; a failure is logged and the
				// chain continues.
				if (oldVersion <= 28) {
                    // Handle all policy changes for version 29
                    try {
                        db.execSQL("alter table Policy add column protocolPoliciesEnforced text;");
                        db.execSQL("alter table Policy add column protocolPoliciesUnsupported text;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 28 to 29 " + e);
                    }
                }
				if (oldVersion <= 29) {
                    upgradeFromVersion29ToVersion30(db);
                }
				if (oldVersion <= 30) {
                    try {
                        db.execSQL("alter table Mailbox add column uiSyncStatus integer;");
                        db.execSQL("alter table Mailbox add column uiLastSyncResult integer;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 30 to 31 " + e);
                    }
                }
				if (oldVersion <= 31) {
                    try {
                        db.execSQL("alter table Mailbox add column lastNotifiedMessageKey integer;");
                        db.execSQL("alter table Mailbox add column lastNotifiedMessageCount integer;");
                        // Initialize the new columns
                        db.execSQL("update Mailbox set lastNotifiedMessageKey=0 where "
                                + "lastNotifiedMessageKey IS NULL");
                        db.execSQL("update Mailbox set lastNotifiedMessageCount=0 where "
                                + "lastNotifiedMessageCount IS NULL");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 31 to 32 " + e);
                    }
                }
				if (oldVersion <= 32) {
                    try {
                        // Add attachment columns for loading state
                        db.execSQL("alter table Attachment add column uiState integer;");
                        db.execSQL("alter table Attachment add column uiDestination integer;");
                        db.execSQL("alter table Attachment add column uiDownloadedSize integer;");
                        // Set ui state 3 for existing attachments whose content uri is not null
                        db.execSQL("update Attachment set uiState=3 where contentUri is not null;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 32 to 33 " + e);
                    }
                 }
				if (oldVersion <= 33) {
                    // Add mailbox total count column
                    try {
                        db.execSQL("alter table Mailbox add column totalCount integer;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 33 to 34 " + e);
                    }
                }
				if (oldVersion <= 34) {
                    try {
                        db.execSQL("update Mailbox set lastTouchedTime = 2 WHERE type = 3");
                        db.execSQL("update Mailbox set lastTouchedTime = 1 WHERE type = 5");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 34 to 35 " + e);
                    }
                }
				if (oldVersion <= 36) {
                    try {
                        db.execSQL("update Mailbox set flags=flags|64 where (flags&8)!=0 and accountKey IN"
                                + " (SELECT Account._id from Account,HostAuth where"
                                + " Account.hostAuthKeyRecv=HostAuth._id and protocol='eas')");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 35 to 36 " + e);
                    }
                }
				if (oldVersion <= 37) {
                    try {
                        db.execSQL("alter table Message add column threadTopic text;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 37 to 38 " + e);
                    }
                }
				if (oldVersion <= 38) {
                    try {
                        db.execSQL("alter table Message_Deletes add column threadTopic text;");
                        db.execSQL("alter table Message_Updates add column threadTopic text;");
                    } catch (SQLException e) {
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from 38 to 39 " + e);
                    }
                }
				if (oldVersion <= 39) {
                    upgradeToEmail2(db);
                }
				// No step covers versions 40 to 101, so a database anywhere in that range resumes
				// its upgrade here.
				if (oldVersion <= 102){
				    try {
                        db.execSQL("alter table Mailbox add hierarchicalName text");
                    } catch (SQLException e){
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v10x to v103", e);
                    }
				}
				if (oldVersion <= 103){
				    try {
                        db.execSQL("alter table Message add syncData text");
				    } catch (SQLException e){
	                    LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v103 to v104", e);
				    }
				}
				if (oldVersion <= 104){
                    try {
                        db.execSQL("alter table Message_Updates add syncData text");
                        db.execSQL("alter table Message_Deletes add syncData text");
                    } catch (SQLException e){
                        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v104 to v105", e);
                    }
				}
				if (oldVersion <= 105) {
				    try {
				        db.execSQL("alter table HostAuth add serverCert blob");
				    } catch (SQLException e) {
				        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v105 to v106", e);
				    }
				}
				if (oldVersion <= 106) {
				    try {
				        // New columns for tracking when a message is seen
				        db.execSQL("alter table Message add flagSeen integer");
				        db.execSQL("alter table Message_Updates add flagSeen integer");
				        db.execSQL("alter table Message_Deletes add flagSeen integer");
				    } catch (SQLException e) {
				        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v106 to v107", e);
				    }
				}
				if (oldVersion <= 107) {
				    try {
				        // New columns for tracking the cached file URI of an attachment
				        db.execSQL("alter table Attachment add column cachedFile text;");
				    } catch (SQLException e) {
				        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v107 to v108", e);
				    }
				}
				// Runs before the version 131 step re-encodes HostAuth passwords, so it reads the
				// password column as stored at that point.
				if (oldVersion <= 108) {
				    // Migrate the legacy accounts to AccountManager accounts
				    migrateLegacyAccounts(db, mContext);
				}
				if (oldVersion <= 109) {
                    // Clamps sync values into range. Example: Mailbox.syncInterval -5 becomes -2;
                    // an account syncLookback of null, 0 or 9 becomes 3, while the same values on
                    // a mailbox become 0; values 1 to 6 stay.
                    db.execSQL("update Mailbox set syncInterval=-2 where syncInterval<-2");
                    db.execSQL("update Account set syncLookback=3 where syncLookback is null or " +
                            "syncLookback<1 or syncLookback>6");
                    db.execSQL("update Mailbox set syncLookback=0 where syncLookback is null or " +
                            "syncLookback<1 or syncLookback>6");
                }
				if (oldVersion <= 110) {
				    // Removes every mailbox of type 68; mailbox_delete takes their messages with
				    // them.
				    db.execSQL("delete from Mailbox where type=68");
				}
				if (oldVersion <= 111) {
				    // Collapses syncInterval to two values: -1 becomes 0, and anything else,
				    // including 0 or 15, becomes 1.
				    db.execSQL("update Mailbox set syncInterval=case when syncInterval=-1 then 0 else 1 end");
				}
				// Example: a database at 111 recounts and then installs the count triggers; one at
				// 109 or at 113 skips this step.
				if (oldVersion >= 110 && oldVersion <= 112) {
				    // Recalculate all of the message counts
				    recalculateMessageCount(db);
				    // And add triggers to track that
				    createMessageCountTriggers(db);
				 }
				// Adds lastFullSyncTime and sets it to 0 on every mailbox, since the alter leaves
				// existing rows null.
				if (oldVersion <= 113) {
				    try {
				        db.execSQL("alter table Mailbox add column lastFullSyncTime integer;");
				        ContentValues cv = new ContentValues(1);
				        cv.put("lastFullSyncTime", 0);
				        db.update("Mailbox", cv, null, null);
				    } catch (SQLException e) {
				        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v113 to v114", e);
				    }
				}
				// Adds pingDuration and sets it to 0 on every account, as with lastFullSyncTime
				// above.
				if (oldVersion <= 114) {
				    try {
				        db.execSQL("alter table Account add column pingDuration integer;");
				        ContentValues cv = new ContentValues(1);
				        cv.put("pingDuration", 0);
				        db.update("Account", cv, null, null);
				    } catch (SQLException e) {
				        LogUtils.w(TAG, "Exception upgrading EmailProvider.db from v113 to v114", e);
				    }
				}
				// Each table comes with its two indices and its message and account delete
				// triggers.
				if (oldVersion <= 115) {
				    // Add the message move and state change tables
				    createMessageMoveTable(db);
				    createMessageStateChangeTable(db);
				}
				if (oldVersion <= 117) {
				    // Sets syncInterval to 0 for every mailbox of an IMAP account, matching the
				    // two protocol strings from resources as well as the literal imap.
				    db.execSQL("update Mailbox set syncInterval=0 where accountKey in" +
				            " (select Account._id from Account join HostAuth where" +
				            " HostAuth._id=Account.hostAuthKeyRecv and (HostAuth.protocol='" +
				            mContext.getString(R.string.protocol_legacy_imap) + "' or " +
				            "HostAuth.protocol='" +
				            mContext.getString(R.string.protocol_imap) + "' or " +
				            "HostAuth.protocol='imap'));");
				}
				if (oldVersion <= 118) {
                    // For mailboxes of type 3, sets syncInterval to 0 and deletes their messages
                    // that carry a non-empty server id; messages without one stay.
                    db.execSQL("update Mailbox set syncInterval=0 where type=3");
                    db.execSQL("delete from Message where (syncServerId not null and syncServerId!='')" +
                            " and mailboxKey in (select _id from Mailbox where type=3)");
                }
				if (oldVersion <= 120) {
                    // Create Message.mainMailboxKey
                    db.execSQL("alter table Message add mainMailboxKey integer");
                    // Deletes mailboxes of type 8, with mailbox_delete removing their messages.
                    db.execSQL("delete from Mailbox where type=8");
                }
				if (oldVersion <= 121) {
                     // Create mainMailboxKey in the update and delete tables
                     db.execSQL("alter table Message_Updates add mainMailboxKey integer");
                     db.execSQL("alter table Message_Deletes add mainMailboxKey integer");
                }
				if (oldVersion <= 122) {
                    // Databases from 117 on have the previous trigger and drop it first, because a
                    // plain drop fails when the trigger is absent; older ones just get the new
                    // trigger.
                    if (oldVersion >= 117) {
                        // First, drop the old one
                        dropDeleteDuplicateMessagesTrigger(db);
                    }
                    // Create a new trigger
                    createDeleteDuplicateMessagesTrigger(mContext, db);
                }
				if (oldVersion <= 123) {
				    // Create Message.rawSubject
				    addRawSubjectColumn(db);
				}
				if (oldVersion <= 124) {
				    addPreviewTimeAndSnapshotPathColumn(db);
				}
				if (oldVersion <= 125) {
				    // isDeleted defaults to 0 for existing attachments.
				    db.execSQL("alter table Attachment add column isDeleted integer default 0;");
				}

				if (oldVersion <= 126) {
					db.execSQL("alter table Attachment add column downloadFailureReason integer;");
				}
                // In the shared-attachment mode, builds MessageAttachment with one link per
                // existing attachment, then swaps message_delete and attachment_insert for their
                // current forms. attachment_insert was just created by createMessageAttachment, so
                // its drop succeeds before it is created again.
                if (!AttachmentOffOn.isFileMd5Off) {
                    if (oldVersion <= 126) {
                        // Create MessageAttachment
                        createMessageAttachment(db);
                        // Copy data from attachment table to messageAttachment table
                        db.execSQL("insert into MessageAttachment(messageKey,attachmentKey) "
                                + " SELECT messageKey,_id FROM Attachment");
                        // Rebuild triggers
                        db.execSQL("drop trigger message_delete");
                        createMessageAttachmentTriggers(db);
                        db.execSQL("drop trigger attachment_insert");
                        createAttachmentTriggers(db);
                    }
                }
				if(oldVersion <= 127){
					// Example: a database at 120 gets the new trigger in the 122 step and loses it
					// here; a database created by onCreate keeps the trigger from
					// createMessageTable.
					dropDeleteDuplicateMessagesTrigger(db);
				}
				if (oldVersion <= 128) {
					// Pushes account setup data through the agent once, for databases up to 128.
					KingsoftAgent.pushUserAccountSetupData(mContext);
				}
				if (oldVersion <= 129) {
				    db.execSQL("alter table Attachment add column sourceAttId integer;");
				}
				if (oldVersion < 131){
					// Encrypt the stored passwords
					Cursor cursor = null;
					try {
						// Rewrites each HostAuth password with the output of DESUtil.encode. Any
						// exception is only printed, so a failure leaves the remaining rows as
						// they were and the upgrade continues. The step runs only for versions
						// below 131, so each password is encoded in one upgrade.
						cursor = db.query("HostAuth", new String[]{"_id", "password"}, null, null, null,null, null);
						if (cursor != null) {
							while(cursor.moveToNext()){
								ContentValues values = new ContentValues();
								int id = cursor.getInt(0);
								String password = cursor.getString(1);
								password = DESUtil.encode(password);
								values.put("password", password);
								db.update("HostAuth", values, "_id = ?", new String[]{String.valueOf(id)});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}
				if(oldVersion <132){
					//判断body是否解析
					db.execSQL("alter table Message add column flagCalcBody integer default(0);");
					// Adds flagCalcBody with default 0 to the three message tables.
					db.execSQL("alter table Message_Deletes add column flagCalcBody integer default(0);");
					db.execSQL("alter table Message_Updates add column flagCalcBody integer default(0);");
				}
				if(oldVersion<133){
				    db.execSQL("alter table Account add column prefetchedAttachmentSize integer;");
				}
				if(oldVersion<135){
                    db.execSQL("alter table Message add column messageSize integer default(0);");
                    db.execSQL("alter table Message_Deletes add column messageSize integer default(0);");
                    db.execSQL("alter table Message_Updates add column messageSize integer default(0);");
                }
				if(oldVersion < 136){
				    db.execSQL("alter table Message add column turncated integer default(0);");
				    db.execSQL("alter table Message_Deletes add column turncated integer default(0);");
				    db.execSQL("alter table Message_Updates add column turncated integer default(0);");
				}
				// Recalculate the raw subjects that are already set
				if (oldVersion > 123 && oldVersion < 137){
					// Databases at 124 to 136 already filled rawSubject, so those values are
					// recomputed; older databases got fresh values from the version 124 step in
					// this same run and skip this.
					updateRawSubjectContent(db, "Message", true);
				}
				if (oldVersion < 138){
					// createChatKey two steps later reads fromAddress, so this step must stay
					// ahead of it.
					addADMessageInfor(db);
				}
                if (oldVersion < 139) {
                    createUidTimeTable(db);
                }
				if (oldVersion < 140) {
                    createChatKey(db);
                }

                if (oldVersion < 142) {
                    updateSyncFrequency(db);
                }
                if (oldVersion < 143) {
                    // Recomputes chatkey for databases that already had the column, and again for
                    // those that just got it above.
                    updateChatKey(db);
                }
                if (oldVersion < 144) {
                    // Databases below 144 get the full CloudFile table here, so the alter steps
                    // guarded by >= 144 skip them. Example: at 143 the table is created with
                    // remote_path and type included and neither later alter step runs.
                    createCloudFileTable(db);
                }

				if (oldVersion < 145) {
						db.execSQL("alter table Attachment add column expiredDate long;");
				}

				if (oldVersion < 146){
            	    createCredentialsTable(db);
            	    db.execSQL("alter table HostAuth add credentialKey integer");
            	    // Existing HostAuth rows get credentialKey -1; Credential ids come from
            	    // autoincrement and start at 1, so -1 matches no credential.
            	    db.execSQL("update HostAuth set credentialKey=-1");
                }
                if (oldVersion < 147) {
                    // addMailHashkeyAndPraiseInfo checks for the column itself before altering.
                    addMailHashkeyAndPraiseInfo(db);
                }
				if (oldVersion < 150) {
					retrieveSenderEmail(db);
				}
				if(oldVersion < 151) {
					// Deletes attachments whose messageKey is 0.
					deleteInvalidAttachments(db);
				}
				if (oldVersion < 152) {
					// Sets syncInterval to 1 for every mailbox of type 0.
					db.execSQL("update Mailbox set syncInterval = 1 where type = 0");
				}
				if (oldVersion < 153) {
					resetWPSAccountTable(db);
				}
				if (oldVersion >= 144 && oldVersion < 154) {
					// Example: a database at 150 gets the five CloudFile columns here and type in
					// the < 157 step; one at 155 gets only type.
					updateCloudfileTable(db);
				}
				if (oldVersion < 155) {
					// Runs for every database below 155, including those whose CloudFile was just
					// created, where it updates no rows.
					updateWPSCloudfileClientType(mContext, db);
				}
				if (oldVersion < 156) {
					createProcessTime(db);
				}
				if (oldVersion >= 144 && oldVersion < 157) {
					db.execSQL("alter table CloudFile add column type integer default (0);");
				}
				if (oldVersion < 158) {
		            updateMessageForBankBill(mContext,db);
		        }
		        if (oldVersion < 159) {
		            createBillRemindTime(db);
		        }
		        if (oldVersion < 160) {
		            createMessageTypeDetail(db);
		        }
		        if (oldVersion < 161) {

		            createCloudAccountTable(db);
		            // A WPSAccount from before 153 was recreated with sync_time by the version 153
		            // step in this run; one at 153 or later was created without it and gets the
		            // column here.
		            if (oldVersion >= 153) {
		                addcolumnWPSAccountSync(db);
		            }
		        }
		        if (oldVersion < 162) {
		            createMeetingTable(mContext, db);
		            // Fills the new Meeting table from existing data through
		            // MeetingUtils.collectMeeting.
		            MeetingUtils.collectMeeting(mContext, db);
		        }
		        if (oldVersion < 163) {
		            // Databases at 162 that lack Meeting get it now; those below 162 created it in
		            // the step above, so the check returns false for them.
		            boolean need = needUpdateMeeting4International(mContext, db);
		            if (need) {
		                createMeetingTable(mContext, db);
		                MeetingUtils.collectMeeting(mContext, db);
		            }
		        }
		        if(oldVersion <164){
		            createIntegralTable(db);
		            // Adds the encryption columns and virtualMailboxKey to the three message
		            // tables, alongside the new WealthMissions and Filter tables.
		            updateMessage4Encrypt(db);
		            createVirtualMailBoxTable(db);
		            createFilterContent(db);
		        }
		        if (oldVersion < 165) {
                    // Remaps message type codes for all versions below 165.
                    updateMessageTypeAndMessageDetailType(db);
                }
		        if (oldVersion < 166) {
                    // Rebuilds the three message tables through updateMessageAndDeletePraise,
                    // which also drops the praise table.
                    updateMessageAndDeletePraise(mContext, db);
                }
				if (oldVersion < 167) {
                    // Must stay the last step: it commits the helper's transaction and opens a new
                    // one, so all work done before it is committed regardless of what happens
                    // afterwards.
                    scanMessageDomainAndUpdateDomainView(mContext, db);
                }
			}
		}

		static void createVirtualMailBoxTable(SQLiteDatabase db){
		    // Adds virtualMailboxKey with default -1 to the three message tables.
		    db.execSQL("alter table Message add column virtualMailboxKey long default (-1);");
		    db.execSQL("alter table Message_Updates add column virtualMailboxKey long default (-1);");
		    db.execSQL("alter table Message_Deletes add column virtualMailboxKey long default (-1);");
		}

		private void retrieveSenderEmail(SQLiteDatabase emailDB) {
		}

		private void deleteInvalidAttachments(SQLiteDatabase emailDB) {
			// Deletes attachments whose messageKey is 0; a null database is ignored.
			if (emailDB != null) {
				emailDB.delete("Attachment"
						, "messageKey = ?"
						, new String[] { "0" });
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// Clean invalid row from Account and HostAuth table
			try {
				// Runs on every open, after any create or upgrade. Deleting Account rows with no
				// displayName fires account_delete, which removes their mailboxes, HostAuth and
				// Policy rows, and through mailbox_delete their messages. Errors are logged and
				// the open proceeds.
				db.execSQL("DELETE FROM Account WHERE displayName ISNULL;");
				db.execSQL("DELETE FROM HostAuth WHERE protocol ISNULL;");
			} catch (SQLException e) {
				LogUtils.e(TAG, e, "Exception cleaning EmailProvider.db");
			}
		}
	}

	/**
	 * An object of this class is constructed by EmailProvider to access its database.
	 * The standard SQLiteOpenHelper onCreate() and onUpgrade() helper methods are overridden
	 * in order to manage table creation in a database portable way.
	 */
	protected static class BodyDatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Context reused by updateForChat to open the main database through a new DatabaseHelper.
		 */
		private Context mContext;

		BodyDatabaseHelper(Context context, String name) {
			super(context, name, null, BODY_DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtils.d(TAG, "Creating EmailProviderBody database");
			createBodyTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// upgradeBodyTable changes only its own copy of oldVersion, so the check below still
			// sees the stored version. For anything below 101 a background thread then fills the
			// new body columns from message data.
			DBHelper.upgradeBodyTable(db, oldVersion, newVersion);
			if (oldVersion < 101){
			    new Thread(new UpdateForChatRunnable(db),"DbUpdateForChatThread").start();
			}
		}

		/**
		 * For each Message row with flagLoaded 1, reads its Body row and computes snippet,
		 * quote-free text and quote index with SnippetUtility, preferring HTML, then plain text,
		 * then an empty body. shortBody and quoteIndex go to Body; snippet and flagCalcBody go to
		 * tableName in the main database, which is opened here and closed once the loop ends.
		 */
		public void updateForChat(SQLiteDatabase bodyDb, String tableName){
			Cursor c = null;
			try {
				DatabaseHelper helper = new DatabaseHelper(mContext, "EmailProvider.db");
				SQLiteDatabase emailProDb = helper.getWritableDatabase();
				c = emailProDb.query("Message", new String[]{
						"_id",
						"flagLoaded",
						"accountKey",
						"fromList",
						"subject",
				}, null, null, null, null, null);
				if (c == null)
					return;
				ContentValues cv = new ContentValues();
				while (c.moveToNext()) {
					// Only fully loaded messages
					if (c.getInt(1) != 1)
						continue;
					int messagekey = c.getInt(0);
					cv.clear();
					Cursor bodyc = bodyDb.query("Body", new String[]{
							"htmlContent",
							"textContent",
					},"messageKey=?", new String[]{
							String.valueOf(messagekey),
					}, null, null, null);
					if (bodyc != null) {
						if (bodyc.moveToNext()) {
							String mText = bodyc.getString(1);
							String mHtml = bodyc.getString(0);
							SnippetUtility.SnippetInfo info = null;
							// The HTML path also takes fromList and subject from the message
							// cursor, positions 3 and 4; the text paths do not.
							if (!TextUtils.isEmpty(mHtml)) {
								info = SnippetUtility
										.makeSnippetFromHtmlText(
												c.getString(3),
												c.getString(4),
												new StringBuffer(mHtml),
												mContext);

							} else if (!TextUtils.isEmpty(mText)) {
								info = SnippetUtility
										.makeSnippetFromText(new StringBuffer(
												mText),false);
							} else {
								info = SnippetUtility
										.makeSnippetFromText(new StringBuffer(""),false);
							}
							String snippet = info.getSnippet();
							String shotbody = info.getNoQuoteText().toString();
							long quoteIndex = info.getQuoteIdx();
							boolean isBodyCalc = info.getBodyCalc();
							cv.put("shortBody", shotbody);
							cv.put("quoteIndex", quoteIndex);
							bodyDb.update("Body", cv,
									"messageKey=?",
									new String[] { String.valueOf(messagekey) });
							cv.clear();
							// flagCalcBody is stored as the text "0" when SnippetUtility reports
							// the body as calculated and "1" otherwise.
							cv.put("flagCalcBody", String.valueOf(isBodyCalc ? 0 : 1));
							cv.put("snippet", snippet);
							emailProDb.update(tableName, cv, WHERE_ID,
							    	new String[]{String.valueOf(messagekey)});
						}
						bodyc.close();
					}
				}
				emailProDb.close();
			} finally {
				if (c != null)
					c.close();
			}
		}

		/**
		 * Carries the body database handed to onUpgrade into the thread, whose run updates Message
		 * through updateForChat.
		 */
		private class UpdateForChatRunnable implements Runnable {
		    private SQLiteDatabase mbodyDb;
		    public UpdateForChatRunnable(SQLiteDatabase bodyDb){
		        mbodyDb = bodyDb;
		    }
            @Override
            public void run() {
                updateForChat(mbodyDb, "Message");
            }

		}

		@Override
		public void onOpen(SQLiteDatabase db) {
		}

	}

	static void updateMessageAndDeletePraise(Context context, SQLiteDatabase db) {
		// Rebuilds the three message tables with the current column list: renames the old ones,
		// creates new ones, copies every listed column and drops the old tables. Triggers on
		// Message followed the renamed table and were dropped with it, so the attachment, unread,
		// count, duplicate and change-log message triggers are created again. The copy list must
		// name columns present in both the old and new tables.
		db.execSQL("DROP TABLE IF EXISTS praise");

		// Renaming first frees the original names for the new tables while the data stays readable
		// from the _OLD tables.
		db.execSQL("ALTER TABLE Message RENAME TO Message_OLD");
        db.execSQL("ALTER TABLE Message_Updates RENAME TO Message_Updates_OLD");
        db.execSQL("ALTER TABLE Message_Deletes RENAME TO Message_Deletes_OLD");

        String messageColumns =
                "displayName text, " +
                "timeStamp integer, " +
                "subject text, " +
                "flagRead integer, " +
                "flagLoaded integer, " +
                "flagFavorite integer, " +
                "flagAttachment integer, " +
                "flags integer, " +
                "clientId integer, " +
                "messageId text, " +
                "mailboxKey integer, " +
                "accountKey integer, " +
                "fromList text, " +
                "toList text, " +
                "ccList text, " +
                "bccList text, " +
                "replyToList text, " +
                "meetingInfo text, " +
                "snippet text, " +
                "protocolSearchInfo text, " +
                "threadTopic text, " +
                "syncData text, " +
                "flagSeen integer, " +
                // Column for the "main" mailbox of a message
                "mainMailboxKey integer, " +
                "rawSubject text," +
                "flagCalcBody integer," +
                "messageSize integer default(0)," +
                "turncated integer default(0)," +
                "messageType integer default(0)," +
                "fromAddress text," +
                "chatkey integer default(0), " +
                "mailHashkey integer, " +
                "processTime long default(-1), " +
                "billFlags integer default(0), " +
                "billParseResult text, " +
                "billRemindTime long default(-1), " +
                "messageTypeDetail integer default(0), " +
                "encryptFlag integer default(0), " +
                "encryptId integer default (-1), " +
                "randomPassWord text default null," +
                "virtualMailboxKey long default(-1)" +
                ");";
        String createString = " (_id integer primary key autoincrement, " +
                "syncServerId text, " +
                "syncServerTimeStamp integer, " + messageColumns;
        String altCreateString = " (_id integer unique, " +
                "syncServerId text, " +
                "syncServerTimeStamp integer, " + messageColumns;
        db.execSQL("create table Message" + createString);
        db.execSQL("create table Message_Updates" + altCreateString);
        db.execSQL("create table Message_Deletes" + altCreateString);

        // Same columns in the same order as the definition above, used on both sides of each
        // INSERT ... SELECT so every value lands in its matching column.
        messageColumns = "_id , syncServerId , "
                + "syncServerTimeStamp , displayName , "
                + "timeStamp , subject , "
                + "flagRead , flagLoaded , "
                + "flagFavorite , flagAttachment , "
                + "flags , clientId , "
                + "messageId , mailboxKey , "
                + "accountKey , fromList , "
                + "toList , ccList , "
                + "bccList , replyToList , "
                + "meetingInfo , snippet , "
                + "protocolSearchInfo , threadTopic"
                + " , syncData , flagSeen , "
                + "mainMailboxKey , rawSubject ,"
                + "flagCalcBody ,messageSize ,"
                + "turncated ,messageType ,"
                + "fromAddress ,chatkey , "
                + "mailHashkey , processTime , "
                + "billFlags , billParseResult , "
                + "billRemindTime , messageTypeDetail"
                + " , encryptFlag , encryptId"
                + " , randomPassWord ,virtualMailboxKey";
        db.execSQL("INSERT INTO Message (" + messageColumns
                + ") SELECT " + messageColumns + " FROM Message_OLD");
        db.execSQL("INSERT INTO Message_Updates (" + messageColumns
                + ") SELECT " + messageColumns + " FROM Message_Updates_OLD");
        db.execSQL("INSERT INTO Message_Deletes (" + messageColumns
                + ") SELECT " + messageColumns + " FROM Message_Deletes_OLD");

        db.execSQL("DROP TABLE Message_OLD");
        db.execSQL("DROP TABLE Message_Updates_OLD");
        db.execSQL("DROP TABLE Message_Deletes_OLD");

        createMessageAttachmentTriggers(db);
        createMessageUnreadTriggers(db);
        createMessageCountTriggers(db);
        createDeleteDuplicateMessagesTrigger(context, db);
        createMessageChangeLogTableTriggersOnlyMessageTable(db, "MessageMove");
        createMessageChangeLogTableTriggersOnlyMessageTable(db, "MessageStateChange");
    }

	static void updateMessageTypeAndMessageDetailType(SQLiteDatabase db) {
        // Remaps stored codes in Message: messageType 2 becomes 1, messageTypeDetail 9 becomes 2
        // and 10 becomes 3; other values stay.
        db.execSQL("UPDATE Message SET messageType=1 " +
               "WHERE messageType=2");

        db.execSQL("UPDATE Message SET messageTypeDetail=2 "
                + "WHERE messageTypeDetail=9");
        db.execSQL("UPDATE Message SET messageTypeDetail=3 "
                + "WHERE messageTypeDetail=10");
    }

	public static void scanMessageDomainAndUpdateDomainView(final Context context, SQLiteDatabase readDB) {
	    // Fills the contact database's domain table from sender and account addresses, then sets
	    // messages to type 100 or 0 by domain flag and contact state. It commits and ends the
	    // caller's transaction because SQLite refuses to attach a database inside a transaction,
	    // does its work in a transaction of its own, and begins a new one before returning so the
	    // caller's closing of its transaction still has one to end.
	    readDB.setTransactionSuccessful();
        readDB.endTransaction();
	    ContactDBHelper contactDBHelper = ContactDBHelper.getInstance(context);
	    SQLiteDatabase mContactDatabase = contactDBHelper.getWritableDatabase();
	    mContactDatabase.enableWriteAheadLogging();
        StringBuilder sb = new StringBuilder();
        sb.append("attach database ? as ").append("contactData");
        // The contact database path goes in as a bind argument under the alias contactData.
        readDB.execSQL(sb.toString(),new String[]{mContactDatabase.getPath()});
        sb.delete(0, sb.length());
        readDB.beginTransaction();
        try {
            // Inserts one row per sender domain, grouped without regard to case, with its message
            // count and flag 3 when the domain is listed in interestDomain, else 2. INSERT OR
            // IGNORE skips rows a constraint on message_domains rejects instead of failing the
            // statement.
            sb.append("INSERT OR IGNORE INTO contactData.").append("message_domains").append(" (")
                    .append("domain_recommand").append(" , ").append("domain_count").append(" , ")
                    .append("domain_flag").append(") ");
            sb.append("select replace(").append("fromAddress").append(", rtrim(")
                    .append("fromAddress").append(", replace(")
                    .append("fromAddress").append(", '@', '' ) ), '') gather_domain ")
                    .append(", count(*)  gather_count ")
                    .append(", ")
                    .append("CASE   WHEN EXISTS    (SELECT * FROM contactData.interestDomain WHERE domain_host=replace(")
                    .append("fromAddress").append(", rtrim(")
                    .append("fromAddress").append(", replace(")
                    .append("fromAddress").append(", '@', '' ) ), '') COLLATE NOCASE)  THEN 3   ELSE 2 END ")
                    .append(" from ").append("Message")
                    .append(" group by replace(").append("fromAddress")
                    .append(", rtrim(").append("fromAddress").append(", replace(")
                    .append("fromAddress").append(", '@', '' ) ), '') COLLATE NOCASE ");
            readDB.execSQL(sb.toString());
            sb.delete(0, sb.length());
            // Adds each account's own domain with flag 17 when listed in interestDomain, else 16,
            // and no count.
            sb.append("INSERT OR IGNORE INTO contactData.").append("message_domains").append(" (")
                    .append("domain_recommand").append(" , ").append("domain_flag")
                    .append(") ");
            sb.append("select replace(").append("emailAddress").append(", rtrim(")
                    .append("emailAddress").append(", replace(")
                    .append("emailAddress").append(", '@', '' ) ), '') gather_domain ")
                    .append(", ")
                    .append("CASE   WHEN EXISTS    (SELECT * FROM contactData.interestDomain WHERE domain_host=replace(")
                    .append("emailAddress").append(", rtrim(")
                    .append("emailAddress").append(", replace(")
                    .append("emailAddress").append(", '@', '' ) ), '') COLLATE NOCASE)  THEN 17   ELSE 16 END ")
                    .append(" from ").append("Account");
            readDB.execSQL(sb.toString());
            // ORs 16 into the flag of every domain matching an account address, which also covers
            // rows the sender insert created first. Example: a domain stored with 2 becomes 18,
            // one stored with 3 becomes 19.
            String sql = "UPDATE contactData.message_domains SET domain_flag=domain_flag|16 WHERE "
                    + "domain_recommand in (select replace(emailAddress"
                    + ", rtrim(emailAddress, replace("
                    + "emailAddress, '@', '' ) ), '') gather_domain from "
                    + "Account) COLLATE NOCASE ";
            readDB.execSQL(sql);
            // Contacts whose email equals their own myemail, ignoring case, get blacklist and
            // dirty set to 2.
            sql = "UPDATE contactData.contact_table SET blacklist=2, dirty=2 WHERE "
                    + "email=myemail COLLATE NOCASE";
            readDB.execSQL(sql);
            // Messages sent from the address of their own account become type 100.
            sql = "UPDATE Message SET messageType=100"
                    + " WHERE fromAddress=(SELECT emailAddress"
                    + " FROM Account WHERE _id=Message.accountKey) COLLATE NOCASE";
            readDB.execSQL(sql);
            String emailList = "select email"
                    + " from contactData.contact_table"
                    + " where contactData.contact_table.dirty = 2"
                    + " and contactData.contact_table.myemail"
                    + " in (select emailAddress from Account"
                    + " where Account._id = message.accountKey)"
                    + " ";// 重要联系人
            String emailUnList = "select email"
                    + " from contactData.contact_table"
                    + " where contactData.contact_table.myemail "
                    + " in (select emailAddress from Account"
                    + " where Account._id = message.accountKey)"
                    + " and (contactData.contact_table.blacklist != 0"
                    + " or contactData.contact_table.dirty = 2 )"; // 屏蔽或者重要联系人
            // A message of type 0 becomes 100 when its sender contains a domain whose flag has bit
            // 1 set and the sender is not a contact with dirty 2 under the same account. Example:
            // flags 3 and 19 have bit 1, while 2 and 18 do not.
            String updateImportant = "update  message set messageType = 100"
                    + " where messageType = 0"
                    + " and fromAddress like (select distinct '%' ||domain_recommand"
                    + "||'%' from contactData.message_domains"
                    + " where message.fromAddress"
                    + " like '%' ||domain_recommand||'%' and ((domain_flag&1"
                    + ") >0) ) and fromAddress not in (" + emailList + ")";
            // The reverse: type 100 goes back to 0 when the matching domain lacks bit 1 and the
            // sender is neither blacklisted nor dirty 2 for that account. The like subquery uses
            // the first domain row it returns.
            String updateNormal = "update  message set messageType = 0"
                    + " where messageType = 100"
                    + " and fromAddress like (select distinct '%' ||domain_recommand"
                    + "||'%' from contactData.message_domains"
                    + " where message.fromAddress"
                    + " like '%' ||domain_recommand||'%' and ((domain_flag&1"
                    + ") <=0) ) and fromAddress not in (" + emailUnList + ")";
            readDB.execSQL(updateImportant);
            readDB.execSQL(updateNormal);
            readDB.setTransactionSuccessful();
        } finally {
            // Ends this method's transaction, detaches contactData with any error ignored, closes
            // the contact database and opens a new transaction on readDB for the caller.
            readDB.endTransaction();
            try{
                readDB.execSQL("DETACH DATABASE contactData ");
            }catch(Exception e) {
                // Ignore failures while detaching
            }
            mContactDatabase.close();
            readDB.beginTransaction();
        }
    }
}
