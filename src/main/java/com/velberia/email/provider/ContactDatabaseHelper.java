/*
 * Opens and upgrades the local contacts SQLite database ("Contact.db", version 25) through a
 * process-wide singleton. onCreate does nothing, so the schema comes only from onUpgrade. That
 * method runs every step whose version threshold is at or above the old version, in ascending
 * order, and then rebuilds the contact/nick view. The private helpers each perform one schema or
 * data migration step. Several of them rely on the context kept from the first getInstance call.
 * The main table is contact_table, keyed unique on (email, myemail). It is joined with nick_table
 * into view_contact_nick, and separate tables hold crowdsourcing and domain data.
 */
package com.velberia.email.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.EmailUtilities;
import com.velberia.mail.avatar.NameInitials;
import com.velberia.mail.utils.TextPinyinUtils;

/**
 * Open helper for the contacts database.
 */
public final class ContactDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed helper
	 * to other threads.
	 */
	private static volatile ContactDatabaseHelper instance = null;
	/**
	 * Context of the first getInstance caller; used by migration steps that call into other
	 * helpers.
	 */
	private Context context;

	private ContactDatabaseHelper(Context context, String database_name, SQLiteDatabase.CursorFactory factory,
			int database_version){
		super(context, database_name, factory, database_version);
		this.context = context;
	}

	/**
	 * Implements the singleton pattern.
	 */
	public static ContactDatabaseHelper getInstance(Context context) {
		// Only the first call creates the helper, so later calls ignore their context argument.
		if (instance == null) {
			synchronized (ContactDatabaseHelper.class) {
				if (instance == null) {
					instance = new ContactDatabaseHelper(
							context, "Contact.db", null, 25);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This column add runs only when the target version is exactly 3.
		if(newVersion>oldVersion&&newVersion==3){
			db.execSQL("alter table contact_table add column timeStamp integer");
		}
		// Each block applies when oldVersion is at or below its threshold, so blocks cascade:
		// upgrading from 20 runs the 20, 21, 22, 23 and 24 steps in that order, then the view
		// rebuild at the end.
		if (oldVersion <= 3) {
			fillMissingPinyin(db);
		}
		if (oldVersion <= 4) {
			String oldTableName = "old_contact_table";
			// Rename, create, copy, drop: SQLite cannot add a table-level unique constraint in
			// place, so the table is rebuilt with unique(email,myemail) and the rows are copied
			// across by column.
			db.execSQL("ALTER TABLE contact_table RENAME TO " + oldTableName);
	        String sCreateContact =
	                "create table if not exists contact_table (_id integer primary key autoincrement, name text, "
	                        + "email text not null, blacklist integer default 0, writelist integer default 1, "
	                        + "weight REAL default 1.0, pinyin text ,fristpinyin text , isenable integer default 1, "
	                        + "myemail text, lasttime text ,timeStamp integer ,selected text, unique(email,myemail));";

	        db.execSQL(sCreateContact);
	        String sCopyDataToNewTable = "insert into contact_table (_id, name, email, blacklist, writelist, "
	                + "weight, pinyin, fristpinyin, isenable, myemail, lasttime, timeStamp, selected) select _id, "
	                + "name, email, blacklist, writelist, "
	                + "weight, pinyin, fristpinyin, isenable, "
	                + "myemail, lasttime, timeStamp, "
	                + "selected from " + oldTableName;


			db.execSQL(sCopyDataToNewTable);
			db.execSQL("DROP TABLE " + oldTableName);
		}
		if (oldVersion <= 5) {
			db.execSQL("alter table contact_table add color integer default 0");
			db.execSQL("alter table contact_table add unread2top integer default 0");
			db.execSQL("alter table contact_table add pop integer default 0");
		}
		if (oldVersion <= 6) {
			recreateContactIndexes(db);
		}
		if (oldVersion <= 7) {
			db.execSQL("alter table contact_table add dirty integer");
			// Existing contacts with an email are marked dirty=1 after the column is added.
			db.execSQL("update contact_table set dirty=1 where email is not null");
		}
		if (oldVersion <= 8) {
			createContactNickView(db);
		}
		if (oldVersion <= 10){
			String createCrowdSourcingTable = "create table if not exists crowdsourcing"
					+ " ("
					+ "_id"
					+ " integer primary key autoincrement, "
					+ "source_type_id"
					+ " integer, "
					+ "data1"
					+ " text, "
					+ "data2"
					+ " text, "
					+ "data3"
					+ " text, "
					+ "data4"
					+ " text, "
					+ "data5"
					+ " text, "
					+ "data6"
					+ " text, "
					+ "data7"
					+ " text default 0, "
					+ "data8"
					+ " text default 0, "
					+ "data9" + " text );";
			db.execSQL(createCrowdSourcingTable);
		}

		if (oldVersion <= 11) {
			String createMapTable = "drop table if exists "
					+ "map_table";
			// The map_table is dropped rather than created at this step.
			db.execSQL(createMapTable);
		}
		if (oldVersion <= 12) {
			addLastTimestampColumn(db);
		}
		if (oldVersion <= 13) {
			addTypeColumn(db);
		}
		if (oldVersion <= 14) {
			addServerIdColumn(db);
		}
		if (oldVersion <= 15) {
			addIntroColumn(db);
		}
		if (oldVersion <= 16) {
			addStrangerColumn(db);
		}
		if(oldVersion <= 17){
			noOpUpgrade(db);
		}
		if(oldVersion <= 18){
			resetCrowdsourcingFlags(db);
		}
		if(oldVersion <= 19){
			resetCrowdsourcingData4(db);
		}
		if(oldVersion <= 20){
			migrateCrowdsourcingTypes(db);
		}
		if(oldVersion <= 21) {

		    // Group rows (type 1) and the group member table are removed before the contact table
		    // is rebuilt. The nick table is then recreated empty and refilled from the rebuilt
		    // contacts, so the order of these four calls matters.
		    dropGroupTables(db);
		    rebuildContactTable(db);
		    recreateNickTable(db);
		    updateContactAndNick(db);
		}
		if(oldVersion <= 22){
			createInterestDomainTable(db);
			createMessageDomainsTable(db);
		}
		if(oldVersion <= 23){
			dropAdTables(db);
		}
		if (oldVersion <= 24) {
		    clearCrowdsourcing(db);
		}
		// The view is always dropped and recreated last so it matches the final contact_table and
		// nick_table columns, whatever steps ran.
		db.execSQL("DROP VIEW IF EXISTS view_contact_nick");
		createContactNickView(db);
	}

	private void dropGroupTables(SQLiteDatabase db) {
	    // Deletes contact rows whose type column equals 1.
	    db.delete("contact_table", "type = " + 1, null);
	    db.execSQL("drop table if exists ContactGroupMember");
	}

	private void clearCrowdsourcing(SQLiteDatabase db) {
	    db.delete("crowdsourcing", null, null);
	}

	private void dropAdTables(SQLiteDatabase db) {
		final String deleteAdDisplayTable = "drop table if exists "
				+ "ad_display";
		db.execSQL(deleteAdDisplayTable);
		final String deleteAdBannerTable = "drop table if exists "
				+ "adbanner";
		db.execSQL(deleteAdBannerTable);
	}

	/**
	 * Remaps stored values: rows with source_type_id 3 become 2 with data2 set to 1, data6 value 9
	 * becomes 2, and data6 value 10 becomes 3.
	 */
	private void migrateCrowdsourcingTypes(SQLiteDatabase db) {
	    final String sMigrateCrowdsourcingTypes01 =
	            "UPDATE crowdsourcing SET "
	            + "source_type_id" + "= " + 2
	            + ", " + "data2" + "=" + 1
	            + " WHERE " + "source_type_id" + "=" + 3;
	    db.execSQL(sMigrateCrowdsourcingTypes01);
	    final String sMigrateCrowdsourcingTypes02 =
	            "UPDATE crowdsourcing SET "
	            + "data6" + "=" + 2
	            + " WHERE " + "data6" + "=" + 9 ;
	    db.execSQL(sMigrateCrowdsourcingTypes02);
	    final String sMigrateCrowdsourcingTypes03 =
                "UPDATE crowdsourcing SET "
                + "data6" + "= " + 3
                + " WHERE " + "data6" + "=" + 10 ;
        db.execSQL(sMigrateCrowdsourcingTypes03);
	}

	private void resetCrowdsourcingData4(SQLiteDatabase db) {
		final String sResetCrowdsourcingFlags = "update crowdsourcing set "
				+ "data4" + " = " + 0;
		db.execSQL(sResetCrowdsourcingFlags);
	}

	/**
	 * Clears data8 and data4 on every crowdsourcing row, then resets related state outside the
	 * database through EmailUtilities.
	 */
	private void resetCrowdsourcingFlags(SQLiteDatabase db) {
		final String sResetCrowdsourcingFlags = "UPDATE crowdsourcing SET "
				+ "data8" + "=" + String.valueOf(0) + ", "
				+ "data4" + "= " + 0;
		db.execSQL(sResetCrowdsourcingFlags);
		EmailUtilities.resetCrowdsourcingState(context);
	}

	private void noOpUpgrade(SQLiteDatabase db) {

	}

	private void addStrangerColumn(SQLiteDatabase db) {
		final String addStrangerColumnSql = "ALTER TABLE contact_table ADD COLUMN "
				+ "stranger" + " INTEGER DEFAULT 0";
		db.execSQL(addStrangerColumnSql);
		// Rows whose dirty value is 4 become strangers and are blacklisted, and their dirty flag
		// is reset to 0; then data7 is cleared on all crowdsourcing rows.
		final String sMigrateStrangerSql = "UPDATE contact_table SET "
				+ "stranger" + "=1, " + "blacklist" + "=1, "
				+ "dirty" + "=0 WHERE " + "dirty" + "=4";
		db.execSQL(sMigrateStrangerSql);
		final String sMigrateQlContactsSql = "UPDATE crowdsourcing SET "
               + "data7" + "=0";
        db.execSQL(sMigrateQlContactsSql);
	}

	private void addIntroColumn(SQLiteDatabase db) {
		final String addIntroColumnSql = "ALTER TABLE contact_table ADD COLUMN "
				+ "intro" + " TEXT";
		db.execSQL(addIntroColumnSql);
		// The timestamp is taken once when the SQL is built, so every row with a null
		// lastTimestamp gets the same value.
		final String updateLastTimestamp = "UPDATE contact_table SET "
				+ "lastTimestamp" + "=" + System.currentTimeMillis()
				+ " WHERE " + "lastTimestamp" + " IS NULL";
		db.execSQL(updateLastTimestamp);
	}

	private void addServerIdColumn(SQLiteDatabase db) {
		final String addServerIdColumnSql = "ALTER TABLE contact_table ADD COLUMN "
				+ "serverId" + " TEXT";
		db.execSQL(addServerIdColumnSql);

	}

	private void addTypeColumn(SQLiteDatabase db) {
		final String addTypeColumnSql = "ALTER TABLE contact_table ADD COLUMN "
				+ "type" + " INTEGER DEFAULT 0";
		db.execSQL(addTypeColumnSql);

	}

	private void addLastTimestampColumn(SQLiteDatabase db) {
		final String sAddLastTimestampColumnSql = "alter table contact_table add "
				+ "lastTimestamp" + " integer";
		db.execSQL(sAddLastTimestampColumnSql);
		ContactTimestampUpdater timestampUpdater = new ContactTimestampUpdater();
		// Fills the new lastTimestamp column through ContactTimestampUpdater, which receives the
		// stored context and this upgrade's database.
		timestampUpdater.updateContactTimestamps(context, db);
	}

	/**
	 * Drops and rebuilds a composite (email, myemail) index and a single-column myemail index, so
	 * rerunning the step does not fail on an existing index.
	 */
	private void recreateContactIndexes(SQLiteDatabase db) {
		final String indexName = "contact_email_myemail_index";
		final String dropIndex = "DROP INDEX IF EXISTS " + indexName;
		db.execSQL(dropIndex);
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("CREATE INDEX ").append(indexName).append(" ON ").append("contact_table").append(" (")
				.append("email").append(",").append("myemail").append(");");
		db.execSQL(sBuilder.toString());
		sBuilder = new StringBuilder();
		sBuilder.append("DROP INDEX IF EXISTS ").append("contact_myemail_index");
		db.execSQL(sBuilder.toString());
		sBuilder = new StringBuilder();
		sBuilder.append("CREATE INDEX ").append("contact_myemail_index").append(" ON ").append("contact_table").append(" (")
				.append("myemail").append(");");
		db.execSQL(sBuilder.toString());
	}

	private void createContactNickView(SQLiteDatabase db) {
	    StringBuilder sBuilder = new StringBuilder();
	    // Inner join: a contact appears once per nick_table row with the same email and an
	    // accountAddress equal to its myemail, so contacts without nick rows are left out of the
	    // view.
	    sBuilder.append("create view if not exists ").append("view_contact_nick").append(" as select ")
	    .append("_id,name,contact_table.email,blacklist,writelist,")
	    .append("weight,pinyin,fristpinyin,")
	    .append("isenable,myemail,lasttime,")
	    .append("timeStamp,selected,color,")
	    .append("unread2top,pop,dirty,")
	    .append("lastTimestamp,type,serverId,")
	    .append("intro,stranger,key,")
	    .append("len").append(" from ")
	    .append("contact_table").append(" join ").append("nick_table").append(" on ")
	    .append("contact_table.email=nick_table.email")
	    .append(" and ").append("myemail").append(" = ")
	    .append("accountAddress");

	    db.execSQL(sBuilder.toString());
	}

	private static void fillMissingPinyin(SQLiteDatabase db) {
		// get data with empty pinyin
		Cursor c = db.query("contact_table", 
				new String[] {"_id", "name", "pinyin"}, 
				"pinyin IS NULL OR pinyin=''", null, null, null, null);
		// Updates are batched in one transaction only when some rows lack pinyin; the name's
		// pinyin is bound as a parameter while _id is appended as an integer.
		if(c!=null && c.getCount() > 0) {
			StringBuilder builder = new StringBuilder();
			db.beginTransaction();

			while(c.moveToNext()) {
				builder.append("update contact_table");
				builder.append(" set pinyin=?");
				builder.append(" where _id=")
				.append(c.getInt(0));
				db.execSQL(builder.toString(), new Object[] {TextPinyinUtils.toPinyin(c.getString(1))});
                // Clearing the builder lets each row build a fresh UPDATE statement instead of
                // appending to the previous one.
                builder.setLength(0);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		if(c!=null) {
			c.close();
		}
	}
	/**
	 * Same rename-create-copy-drop rebuild as the version 4 step, now carrying all 22 columns and
	 * a dirty default of 0.
	 */
	static void rebuildContactTable(SQLiteDatabase db) {
	    final String tableName = "contact_table";
	    final String oldTableName = "contact_table_OLD";
	    db.execSQL("ALTER TABLE " + tableName
	            + " RENAME TO " + oldTableName);
	    final String createContactSql
	    = "create table if not exists contact_table"
	    + " (_id integer primary key autoincrement, "
	    + "name text, email text not null, "
	    + "blacklist integer default 0, "
	    + "writelist integer default 1, "
	    + "weight REAL default 1.0, "
	    + "pinyin text ,"
	    + "fristpinyin text , "
	    + "isenable integer default 1, "
	    + "myemail text, "
	    + "lasttime text ,"
	    + "timeStamp integer ,"
	    + "selected text, "
	    + "color integer default 0, "
	    + "unread2top integer default 0, "
	    + "pop integer default 0, "
	    + "dirty integer default 0, "
	    + "lastTimestamp integer ,"
	            + "type integer default 0,"
	            + "serverId text,"
	            + "intro text,"
	            + "stranger integer default 0," + "unique("
	            + "email,"
	            + "myemail));";
	    db.execSQL(createContactSql);
	    final String copySql = "INSERT INTO " + tableName +" ("
	    +"_id , "
	    +"name , "
	    +"email , "
	    +"blacklist , "
	    +"writelist , "
	    +"weight , "
	    +"pinyin , "
	    +"fristpinyin , "
	    +"isenable , "
	    +"myemail , "
	    +"lasttime , "
            +"timeStamp , "
            +"selected , "
            +"color , "
            +"unread2top , "
            +"pop , "
            +"dirty , "
            +"lastTimestamp , "
            +"type , "
            +"serverId , "
            +"intro , "
            +"stranger"
	    + ") SELECT "
            + "_id , "
            + "name , "
            + "email , "
            + "blacklist , "
            + "writelist , "
            + "weight , "
            + "pinyin , "
            + "fristpinyin , "
            + "isenable , "
            + "myemail , "
            + "lasttime , "
            + "timeStamp , "
            + "selected , "
            + "color , "
            + "unread2top , "
            + "pop , "
            + "dirty , "
            + "lastTimestamp , "
            + "type , "
            + "serverId , "
            + "intro , "
            + "stranger FROM "
            + oldTableName;
	    db.execSQL(copySql);
	    db.execSQL("DROP TABLE " + oldTableName);
	}

	static void recreateNickTable(SQLiteDatabase db) {
	    final String tableName = "nick_table";
	    // Any existing nick table is dropped, so its rows must be regenerated afterwards by
	    // updateContactAndNick.
	    db.execSQL("drop table if exists " + tableName);
	    final String createNickSQL = "create table if not exists " + tableName
	            + " (" + "key" + " text not null , " +
	            "len" + " integer , " +
	            "email" + " text not null , " +
	            "accountAddress" + " text not null);";
	    db.execSQL(createNickSQL);
	}
	/**
	 * For each contact with a non-blank name, stores lowercase pinyin and initials on the contact
	 * row and writes nick keys for it. Any exception is logged and stops the remaining rows, and
	 * the cursor is closed in finally.
	 */
	static void updateContactAndNick(SQLiteDatabase db) {
	    Cursor cursor = null;
	    try {
	        cursor = db.query("contact_table", new String[]{
	                "name",
	                "myemail",
	                "email"
	        }, null, null, null, null, null);
	        if(cursor != null && cursor.getCount() > 0) {
	            // Both ContentValues objects are reused across rows; values is overwritten with
	            // the same two keys each time, so no stale key from an earlier row is carried into
	            // the next update.
	            ContentValues values = new ContentValues();
	            ContentValues nickValues = new ContentValues();
	            while (cursor.moveToNext()){
	                String nick = cursor.getString(cursor.getColumnIndex("name"));
	                String myEmail = cursor.getString(cursor.getColumnIndex("myemail"));
	                String email = cursor.getString(cursor.getColumnIndex("email"));
	                if (nick == null || nick.trim().isEmpty()) {
	                    continue;
	                }
	                values.put("pinyin", TextPinyinUtils.toPinyin(nick).toLowerCase());
                    String init = NameInitials.getInitials(nick);
                    // Without initials, the first character of the trimmed name is used; empty
                    // names are skipped above.
                    if (init == null) {
                         init = nick.trim().substring(0, 1);
                    }

                    values.put("fristpinyin", init);
                    // The update targets the contact by its (myemail, email) pair, which the
                    // unique constraint makes a single row.
                    db.update("contact_table", values, "myemail = ? and " +
                                    "email = ?",
                            new String[]{myEmail, email});
                    ContactDataProvider.insertNickKeys(db, nickValues, nick, email, myEmail, TextPinyinUtils.toPinyin(nick).toLowerCase(), TextPinyinUtils.toPinyinInitials(nick));
	            }
	        }
	    }catch (Exception e) {
	        LogUtils.e("updateContactAndNick", e.getMessage());
	    }finally {
	        if(cursor != null) {
	            cursor.close();
	        }
	    }
	}

	public void createMessageDomainsTable(SQLiteDatabase db){
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		String mDomainTableName = "message_domains";
		sb.append(mDomainTableName);
		sb.append(" (");
		sb.append("_id").append(" integer primary key autoincrement, ");
		// domain_recommand is unique, so inserting the same domain twice fails on the constraint.
		sb.append("domain_recommand").append(" text unique, ");
		sb.append("domain_count").append(" integer default (0),");
		sb.append("domain_flag").append(" integer default (0)");
		sb.append(");");
		db.execSQL(sb.toString());
	}

	private void createInterestDomainTable(SQLiteDatabase db){
		// 升级数据库创建关注表
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='interestDomain'", null);
		if(cursor.moveToNext()){
			int count =cursor.getInt(0);
			if (count>0){
				cursor.close();
			} else {
				cursor.close();
				// SQLite refuses ATTACH inside a transaction, so the upgrade transaction is
				// committed and ended first. A new transaction is opened after DETACH so the
				// helper's own endTransaction still has one to close.
				db.setTransactionSuccessful();
				db.endTransaction();
				EmailDatabaseHelper emailDatabaseHelper = EmailDatabaseHelper.getInstance(context);
				emailDatabaseHelper.prepareDatabase();
				SQLiteDatabase userSqLiteDatabase = emailDatabaseHelper.getReadableDatabase();
				StringBuilder sb;
				sb = new StringBuilder();
				sb.append("attach database ? as ");
				sb.append("userdata");
				db.execSQL(sb.toString(),new String[]{userSqLiteDatabase.getPath()});

				db.beginTransaction();
				sb.delete(0, sb.length());
				sb.append("create table ");
				sb.append("interestDomain");
				sb.append(" (");
				sb.append("_id").append(" integer primary key autoincrement, ");
				sb.append("domain_host").append(" text, ");
				sb.append("domain_flags").append(" integer default (0),");
				sb.append("time_stamp").append(" long default (0)");
				sb.append(");");
				db.execSQL(sb.toString());
				sb.delete(0, sb.length());
				sb.append("insert into ");
				sb.append("interestDomain");
				sb.append(" (").append("domain_host");
				sb.append(") ");
				// Copies every interest_domain row from the attached user database into
				// domain_host; the select takes all columns, so it relies on that table having
				// exactly one column.
				sb.append(" select * from ").append("userdata").append(".").append("interest_domain");
				sb.append(";");
				db.execSQL(sb.toString());
				db.setTransactionSuccessful();
				db.endTransaction();
				db.execSQL("DETACH DATABASE userdata ");
				db.beginTransaction();
				userSqLiteDatabase.close();
			}
		} else {
			db.close();
			cursor.close();
		}
	}
}
