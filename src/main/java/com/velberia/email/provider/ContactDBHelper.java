/*
 * Opens and migrates the contact database Contact.db through one shared SQLiteOpenHelper. A new
 * database gets the contact, nickname and crowdsourcing tables, their indexes, the
 * contact-nickname view and two domain tables. An existing one is brought forward by onUpgrade,
 * which runs in ascending order every step whose threshold is at or above the stored version, and
 * always finishes by rebuilding the view. Statement strings are built from ContactContent names,
 * so the contact create statement's column order must keep matching ContactColumns' projection.
 * The interestDomain table is seeded from a second, attached database, which forces the open
 * transaction to be committed and reopened partway through.
 */
package com.velberia.email.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.email.provider.ContactContent.ContactColumns;
import com.velberia.email.provider.ContactContent.ContactValue;
import com.velberia.email.provider.ContactContent.Crowdsourcing;
import com.velberia.email.provider.ContactContent.NickNameMap;
import com.velberia.emailcommon.utility.GrayRelease;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.utils.HanZiToPinYin;
import com.velberia.mail.utils.LogUtils;

public final class ContactDBHelper extends SQLiteOpenHelper {

    /**
     * Context from the first getInstance call; used by the version 13 and 19 steps and to reach
     * the seed database.
     */
    private Context mContext;

    /**
     * Raising this makes onUpgrade run on every database with a lower stored version; each step
     * there is guarded by oldVersion being at or below its target minus one.
     */
    private static final int DB_VERSION = 24;
    private static final String DB_NAME = "Contact.db";

    /**
     * Column order matches ContactColumns.CONTACT_PROJECTION positions 0 to 21. The unique pair
     * (email, myemail) lets one address appear once per account, so an insert that repeats a pair
     * fails under the default conflict rule. Because of if not exists, recreateContactTable can
     * reuse this only after renaming the old table out of the way.
     */
    private final static String CREATE_ACCOUNT_SQL = "create table if not exists "
            + ContactColumns.TABLE_NAME
            + " ("
            + ContactColumns.ID
            + " integer primary key autoincrement, "
            + ContactColumns.NAME
            + " text, "
            + ContactColumns.EMAIL_ADDRESS
            + " text not null, "
            + ContactColumns.BLIST
            + " integer default 0, "
            + ContactColumns.WLIST
            + " integer default 1, "
            + ContactColumns.WEIGHT
            + " REAL default 1.0, "
            + ContactColumns.PY
            + " text ,"
            + ContactColumns.FPY
            + " text , "
            + ContactColumns.ENABLE
            + " integer default 1, "
            + ContactColumns.MY_EMAIL
            + " text, "
            + ContactColumns.USE_LAST_TIME
            + " text ,"
            + ContactColumns.TIMESTAMP
            + " integer ,"
            + ContactColumns.ISSELECT
            + " text, "
            + ContactColumns.COLOR
            + " integer default 0, "
            + ContactColumns.UNREAD_TO_TOP
            + " integer default 0, "
            + ContactColumns.POP
            + " integer default 0, "
            + ContactColumns.DIRTY
            + " integer default 0, "
            + ContactColumns.LAST_TIMESTAMP
            + " integer ,"
            + ContactColumns.TYPE
            + " integer default 0,"
            + ContactColumns.SERVER_ID
            + " text,"
            + ContactColumns.INTRO
            + " text,"
            + ContactColumns.STRANGER
            +" integer default 0,"
            + "unique(" + ContactColumns.EMAIL_ADDRESS + ","
            + ContactColumns.MY_EMAIL + "));";

    /**
     * nick_table has no key or unique constraint, so repeated inserts for one contact give
     * repeated rows; recreateNickTable empties it by dropping it.
     */
    private final static String CREATE_NICKNAME_SQL = "create table if not exists "
            + NickNameMap.TABLE_NAME
            + " ("
            + NickNameMap.ACCOUNT_KEY
            + " text not null , "
            + NickNameMap.LEN
            + " integer , "
            + NickNameMap.EMAIL
            + " text not null , "
            + NickNameMap.ACCOUNT_ADDRESS
            + " text not null);";

    /**
     * data7 and data8 default to 0, the same value the upgrades reset them to; data1 to data6 and
     * data9 start as null.
     */
    private final static String CREATE_CROWDSOURCING = "create table if not exists "
            + Crowdsourcing.TABLE_NAME
            + " ("
            + Crowdsourcing.ID
            + " integer primary key autoincrement, "
            + Crowdsourcing.SOURCE_TYPE_ID
            + " integer, "
            + Crowdsourcing.DATA1
            + " text, "
            + Crowdsourcing.DATA2
            + " text, "
            + Crowdsourcing.DATA3
            + " text, "
            + Crowdsourcing.DATA4
            + " text, "
            + Crowdsourcing.DATA5
            + " text, "
            + Crowdsourcing.DATA6
            + " text, "
            + Crowdsourcing.DATA7
            + " text default 0, "
            + Crowdsourcing.DATA8
            + " text default 0, "
            + Crowdsourcing.DATA9
            + " text );";

    /**
     * Being volatile lets the double-checked lock in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile ContactDBHelper sSingleton = null;

    /**
     * Builds the helper once under the class lock; later calls return the same instance and ignore
     * their context argument.
     */
    public static ContactDBHelper getInstance(final Context context) {
        if (sSingleton == null) {
            synchronized (ContactDBHelper.class) {
                if (sSingleton == null) {
                    sSingleton = new ContactDBHelper(context, DB_NAME, null, DB_VERSION);
                }
            }
        }
        return sSingleton;
    }

    private ContactDBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
            final int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens for a new file. Tables are created before
     * the index and the view because both refer to contact_table and nick_table.
     * createWhiteListDomainTable commits and reopens that transaction, so the statements above it
     * are already committed when it returns.
     */
    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_ACCOUNT_SQL);
        sqLiteDatabase.execSQL(CREATE_NICKNAME_SQL);
        sqLiteDatabase.execSQL(CREATE_CROWDSOURCING);
        createContactIndex(sqLiteDatabase);

        createContactNickView(sqLiteDatabase);

        createWhiteListDomainTable(sqLiteDatabase);
        createDomainView(sqLiteDatabase);
    }

    /**
     * Each index is dropped before it is created because the CREATE INDEX statements lack IF NOT
     * EXISTS, and this runs both from onCreate and from the upgrade from version 6 or below.
     */
    private void createContactIndex(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP INDEX IF EXISTS contact_email_myemail_index");
        sqLiteDatabase.execSQL("CREATE INDEX contact_email_myemail_index ON "
                + "contact_table (email,myemail);");

        sqLiteDatabase.execSQL("DROP INDEX IF EXISTS contact_myemail_index");
        sqLiteDatabase.execSQL("CREATE INDEX contact_myemail_index ON "
                + "contact_table (myemail);");
    }

    /**
     * The inner join leaves out contacts without a matching nick row and repeats a contact once
     * per matching nick row. email is qualified because both tables have that column; every other
     * selected column exists in only one table. Because of if not exists, an old view would be
     * kept as it is, so onUpgrade drops it first.
     */
    private void createContactNickView(SQLiteDatabase sqLiteDatabase) {
        String query = "create view if not exists " + "view_contact_nick" + " as select _id," +
                ContactColumns.NAME + "," +
                ContactColumns.TABLE_NAME + "." + ContactColumns.EMAIL_ADDRESS + "," +
                ContactColumns.BLIST + "," +
                ContactColumns.WLIST + "," +
                ContactColumns.WEIGHT + "," +
                ContactColumns.PY + "," +
                ContactColumns.FPY + "," +
                ContactColumns.ENABLE + "," +
                ContactColumns.MY_EMAIL + "," +
                ContactColumns.USE_LAST_TIME + "," +
                ContactColumns.TIMESTAMP + "," +
                ContactColumns.ISSELECT + "," +
                ContactColumns.COLOR + "," +
                ContactColumns.UNREAD_TO_TOP + "," +
                ContactColumns.POP + "," +
                ContactColumns.DIRTY + "," +
                ContactColumns.LAST_TIMESTAMP + "," +
                ContactColumns.TYPE + "," +
                ContactColumns.SERVER_ID + "," +
                ContactColumns.INTRO + "," +
                ContactColumns.STRANGER + "," +
                NickNameMap.ACCOUNT_KEY + "," +
                NickNameMap.LEN +
                " from " + ContactColumns.TABLE_NAME +
                " join " + NickNameMap.TABLE_NAME +
                " on " + ContactColumns.TABLE_NAME + "." + ContactColumns.EMAIL_ADDRESS + "=" + NickNameMap.TABLE_NAME + "." + NickNameMap.EMAIL +
                " and " + ContactColumns.MY_EMAIL + " = " + NickNameMap.ACCOUNT_ADDRESS;
        sqLiteDatabase.execSQL(query);
    }

    /**
     * Steps are cumulative: each one runs when the stored version is at or below its threshold.
     * For example, upgrading from 20 runs upgradeToVersion21, then the group-member and table
     * rebuild, the domain tables, upgradeToVersion24 and finally the view rebuild, in that order.
     * Steps must stay in ascending order because later ones change columns that earlier ones add.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, int oldVersion, final int version) {
        if (version > oldVersion && version == 3) {
            final String sql = "alter table " + ContactColumns.TABLE_NAME + " add column "
                    + ContactColumns.TIMESTAMP + " integer";
            sqLiteDatabase.execSQL(sql);
        }
        // Fills pinyin for rows that lack it, before the rebuild below copies the pinyin column.
        if (oldVersion <= 3) {
            generatePinyin(sqLiteDatabase);
        }
        // The rebuild copies only the columns from the id up to selected. The later steps add every
        // later column.
        if (oldVersion <= 4) {// this upgrade include two operator:drop column and add column
            // The old table is renamed aside, a new one created and the rows copied by position:
            // the select lists the same 13 columns in the new table's order, so the insert needs
            // no column list. Dropping the renamed copy last keeps the data until the copy has
            // run.
            String tempName = "old_" + ContactColumns.TABLE_NAME;
            final String rename = "ALTER TABLE " + ContactColumns.TABLE_NAME + " RENAME TO " + tempName;
            sqLiteDatabase.execSQL(rename);
            sqLiteDatabase.execSQL("create table " + ContactColumns.TABLE_NAME + " ("
                    + ContactColumns.ID + " integer primary key autoincrement, "
                    + ContactColumns.NAME + " text, "
                    + ContactColumns.EMAIL_ADDRESS + " text not null, "
                    + ContactColumns.BLIST + " integer default 0, "
                    + ContactColumns.WLIST + " integer default 1, "
                    + ContactColumns.WEIGHT + " REAL default 1.0, "
                    + ContactColumns.PY + " text, "
                    + ContactColumns.FPY + " text, "
                    + ContactColumns.ENABLE + " integer default 1, "
                    + ContactColumns.MY_EMAIL + " text, "
                    + ContactColumns.USE_LAST_TIME + " text, "
                    + ContactColumns.TIMESTAMP + " integer, "
                    + ContactColumns.ISSELECT + " text, "
                    + "unique(" + ContactColumns.EMAIL_ADDRESS + "," + ContactColumns.MY_EMAIL + "));");
            final String copy = "insert into " + ContactColumns.TABLE_NAME + " select " + ContactColumns.ID + ", " + ContactColumns.NAME
                    + ", " + ContactColumns.EMAIL_ADDRESS + ", " + ContactColumns.BLIST + ", " + ContactColumns.WLIST
                    + ", " + ContactColumns.WEIGHT + ", " + ContactColumns.PY + ", " + ContactColumns.FPY + ", "
                    + ContactColumns.ENABLE + ", " + ContactColumns.MY_EMAIL + ", " + ContactColumns.USE_LAST_TIME
                    + ", " + ContactColumns.TIMESTAMP + ", " + ContactColumns.ISSELECT + " from " + tempName;
            sqLiteDatabase.execSQL(copy);
            sqLiteDatabase.execSQL("DROP TABLE " + tempName);
        }

        // Each new column gets a default of 0, so existing rows read 0.
        if (oldVersion <= 5) {
            String sql = "alter table " + ContactColumns.TABLE_NAME + " add "
                    + ContactColumns.COLOR + " integer default 0";
            sqLiteDatabase.execSQL(sql);
            sql = "alter table " + ContactColumns.TABLE_NAME + " add "
                    + ContactColumns.UNREAD_TO_TOP + " integer default 0";
            sqLiteDatabase.execSQL(sql);
            sql = "alter table " + ContactColumns.TABLE_NAME + " add " + ContactColumns.POP
                    + " integer default 0";
            sqLiteDatabase.execSQL(sql);
        }
        // add index
        if (oldVersion <= 6) {
            createContactIndex(sqLiteDatabase);
        }
        // add Dirty
        if (oldVersion <= 7) {
            // dirty is added with no default, then set to 1 (CONTACT_DIRTY_STATUS_NEW) on rows
            // whose email is not null; email is declared not null, so that is every existing row.
            String sql = "alter table " + ContactColumns.TABLE_NAME + " add "
                    + ContactColumns.DIRTY + " integer";
            sqLiteDatabase.execSQL(sql);
            sql = "update " + ContactColumns.TABLE_NAME + " set " + ContactColumns.DIRTY + "=1"
                    + " where " + ContactColumns.EMAIL_ADDRESS + " is not null";
            sqLiteDatabase.execSQL(sql);
        }
        // create view
        if (oldVersion <= 8) {
            createContactNickView(sqLiteDatabase);
        }
        // crowdsource
        if (oldVersion <= 10) {
            // With if not exists, this does nothing when the table is already there.
            sqLiteDatabase.execSQL(CREATE_CROWDSOURCING);
        }
        if (oldVersion <= 11) {
            String sql = "drop table if exists map_table";
            sqLiteDatabase.execSQL(sql);
        }
        if (oldVersion <= 12) {
            upgradeToVersion13(sqLiteDatabase);
        }
        if (oldVersion <= 13) {
            upgradeToVersion14(sqLiteDatabase);
        }
        if (oldVersion <= 14) {
            upgradeToVersion15(sqLiteDatabase);
        }
        if (oldVersion <= 15) {
            upgradeToVersion16(sqLiteDatabase);
        }
        if(oldVersion <= 16){
            upgradeToVersion17(sqLiteDatabase);
        }
        if(oldVersion <= 17){
            upgradeToVersion18(sqLiteDatabase);
        }
        if(oldVersion <= 18){
            upgradeToVersion19(sqLiteDatabase);
        }
        if(oldVersion <= 19){
            upgradeToVersion20(sqLiteDatabase);
        }
        if (oldVersion <= 20) {
            upgradeToVersion21(sqLiteDatabase);
        }
        // Order matters here: type 1 rows are deleted before the contact table is rebuilt, so they
        // are not copied, and nick_table is emptied before updateContactAndNick refills it from
        // the rebuilt contacts.
        if (oldVersion <= 21){
            deleteContactGroupMember(sqLiteDatabase);
            recreateContactTable(sqLiteDatabase);
            recreateNickTable(sqLiteDatabase);
            updateContactAndNick(sqLiteDatabase);
        }
        // Creating interestDomain here commits the upgrade transaction so far and opens a new one,
        // as createWhiteListDomainTable describes.
        if (oldVersion <= 22) {
            createWhiteListDomainTable(sqLiteDatabase);
            createDomainView(sqLiteDatabase);
        }
        if (oldVersion <= 23) {
            upgradeToVersion24(sqLiteDatabase);
        }

        // update view_contact_nick
        sqLiteDatabase.execSQL("DROP VIEW IF EXISTS " + "view_contact_nick");
        // The drop above is needed because createContactNickView uses if not exists. Rebuilding on
        // every upgrade makes the view list the final contact_table columns.
        createContactNickView(sqLiteDatabase);
    }

    /**
     * Removes contacts of type 1, keeping TYPE_CONTACT (0) and TYPE_CONTACT_GAL (2) rows, then
     * drops the member table; if exists allows the table to be absent.
     */
    private void deleteContactGroupMember(SQLiteDatabase sqLiteDatabase) {
        // 删除所有联系人组的联系人
        sqLiteDatabase.delete(ContactColumns.TABLE_NAME, ContactColumns.TYPE + " = 1",
                null);
        // 删除 ContactGroupMember 表
        sqLiteDatabase.execSQL("drop table if exists " + "ContactGroupMember");
    }

    /**
     * if exists lets this run whether or not those tables were ever created.
     */
    private void upgradeToVersion24(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("drop table if exists ad_display");
        sqLiteDatabase.execSQL("drop table if exists adbanner");
    }

    /**
     * Makes three rewrites of crowdsourcing rows. Source type 3 (circular) becomes 2 (ad), with
     * data2, the group id, set to 1. Then category data6 value 9 becomes 2, and 10 becomes
     * ContactValue.AD, which is 3. data6 is a text column, so SQLite compares it as text and a
     * stored '9' matches the literal 9. The two category rewrites cannot chain, since neither new
     * value is 9 or 10.
     */
    private void upgradeToVersion21(SQLiteDatabase sqLiteDatabase) {
        String sql = "UPDATE " + ContactContent.Crowdsourcing.TABLE_NAME + " SET " + ContactContent.Crowdsourcing.SOURCE_TYPE_ID +
                "= " + ContactContent.Crowdsourcing.SOURCE_TYPE_AD + ", " + ContactContent.Crowdsourcing.DATA2 + "=" + 1 +   // 重点邮件的groupId总是为1
                " WHERE " + ContactContent.Crowdsourcing.SOURCE_TYPE_ID + "=" + ContactContent.Crowdsourcing.SOURCE_TYPE_CIRCULAR;
        sqLiteDatabase.execSQL(sql);

        sql = "UPDATE " + ContactContent.Crowdsourcing.TABLE_NAME + " SET " + ContactContent.Crowdsourcing.DATA6 +
                "=" + 2 + " WHERE " + ContactContent.Crowdsourcing.DATA6 + "=" + 9;
        sqLiteDatabase.execSQL(sql);

        sql = "UPDATE " + ContactContent.Crowdsourcing.TABLE_NAME + " SET " + ContactContent.Crowdsourcing.DATA6 +
                "= " + ContactValue.AD + " WHERE " + ContactContent.Crowdsourcing.DATA6 + "=" + 10;
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * data4 is the timestamp slot in both CrowdData and AdvertisementMap; this zeroes it on every
     * row, whatever the source type.
     */
    private void upgradeToVersion20(SQLiteDatabase sqLiteDatabase) {
        // 强制刷新广告时间戳
        sqLiteDatabase.execSQL("update crowdsourcing set data4 = 0");
    }

    /**
     * Resets data8, the ad display type, and data4, the timestamp, to 0 on every crowdsourcing
     * row, then calls GrayRelease.resetTime4DBUpdate with the stored context.
     */
    private void upgradeToVersion19(SQLiteDatabase sqLiteDatabase) {
        String sql = "UPDATE " + ContactContent.Crowdsourcing.TABLE_NAME + " SET " + ContactContent.AdvertisementMap.AD_DISPLAY_TYPE + "="
                + String.valueOf(0) + ", " + ContactContent.Crowdsourcing.DATA4 + "= 0";
        sqLiteDatabase.execSQL(sql);
        GrayRelease.resetTime4DBUpdate(mContext);
    }

    /**
     * Has no statements; the step for version 17 or below still calls it.
     */
    private void upgradeToVersion18(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * Adds stranger with a default of 0, then turns every row with dirty code 4 into a stranger
     * with blacklist 1 and dirty 0, so code 4 no longer appears in existing rows. The last
     * statement resets data7, the ad mark count, to 0 on all crowdsourcing rows.
     */
    private void upgradeToVersion17(SQLiteDatabase sQLiteDatabase) {
        String alterSql = "ALTER TABLE " + ContactColumns.TABLE_NAME + " ADD COLUMN " + ContactColumns.STRANGER + " INTEGER DEFAULT 0";
        sQLiteDatabase.execSQL(alterSql);

        String updateSql = "UPDATE " + ContactColumns.TABLE_NAME + " SET " +
                ContactColumns.STRANGER + "=" + ContactColumns.CONTACT_STRANGER + ", " + ContactColumns.BLIST + "=1, " +
                ContactColumns.DIRTY + "=0 " +
                "WHERE " + ContactColumns.DIRTY + "=" + ContactColumns.CONTACT_DIRTY_STATUS_BLACK_STRANGER;
        sQLiteDatabase.execSQL(updateSql);

        updateSql = "UPDATE " + ContactContent.Crowdsourcing.TABLE_NAME + " SET " + ContactContent.AdvertisementMap.MARKCOUNT + "=0";
        sQLiteDatabase.execSQL(updateSql);
    }

    /**
     * Each null lastTimestamp gets the millisecond time of the upgrade, written into the SQL as a
     * literal, so all such rows get the same value.
     */
    private void upgradeToVersion16(SQLiteDatabase sQLiteDatabase) {
        // 用于名片功能备注字段INTRO的添加
        sQLiteDatabase.execSQL("ALTER TABLE " + ContactColumns.TABLE_NAME +
                " ADD COLUMN " + ContactColumns.INTRO + " TEXT");
        sQLiteDatabase.execSQL("UPDATE " + ContactColumns.TABLE_NAME + " SET " + ContactColumns.LAST_TIMESTAMP +
                "=" + System.currentTimeMillis() + " WHERE " + ContactColumns.LAST_TIMESTAMP + " IS NULL");
    }

    /**
     * The new column starts as null on existing rows.
     */
    private void upgradeToVersion15(SQLiteDatabase sQLiteDatabase) {
        String sql = "ALTER TABLE " + ContactColumns.TABLE_NAME + " ADD COLUMN " + ContactColumns.SERVER_ID + " TEXT";
        sQLiteDatabase.execSQL(sql);
    }

    /**
     * The default of 0 makes every existing contact TYPE_CONTACT.
     */
    private void upgradeToVersion14(SQLiteDatabase sqLiteDatabase) {
        String sqlUpType = "ALTER TABLE " + ContactColumns.TABLE_NAME + " ADD COLUMN " + ContactColumns.TYPE + " INTEGER DEFAULT 0";
        sqLiteDatabase.execSQL(sqlUpType);
    }

    /**
     * The column must exist before ContactReCalculateLastTimestamp.reCalculate runs on db with the
     * stored context.
     */
    private void upgradeToVersion13(SQLiteDatabase db) {
        db.execSQL("alter table contact_table add " + ContactColumns.LAST_TIMESTAMP + " integer");
        final ContactReCalculateLastTimestamp calculate = new ContactReCalculateLastTimestamp();

        calculate.reCalculate(this.mContext, db);
    }
    /**
     * Selects contacts whose pinyin is null or empty and writes HanZiToPinYin.toPinYin of the name
     * into each by _id, all in one transaction so the updates commit together. Columns are read by
     * projection position: 0 is _id and 1 is name. The builder is cleared after each row, so each
     * statement is built fresh instead of being appended to the last.
     */
    private static void generatePinyin(final SQLiteDatabase db) {
        final Cursor cursor = db.query(ContactColumns.TABLE_NAME, new String[] {
                ContactColumns.ID, ContactColumns.NAME, ContactColumns.PY
        }, ContactColumns.PY + " IS NULL OR " + ContactColumns.PY + "=''", null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            final StringBuilder b = new StringBuilder();
            db.beginTransaction();
            while (cursor.moveToNext()) {
                b.append("update " + ContactColumns.TABLE_NAME);
                b.append(" set " + ContactColumns.PY + "=?");
                b.append(" where " + ContactColumns.ID + "=?");
                db.execSQL(b.toString(), new Object[] {
                        HanZiToPinYin.toPinYin(cursor.getString(1)), cursor.getInt(0)
                });
                b.setLength(0);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * drop columns need to copy the all columns to new table
     *
     * @param db
     */
    static void recreateContactTable(final SQLiteDatabase db) {
        // Renaming first lets CREATE_ACCOUNT_SQL, which uses if not exists, build a fresh table
        // under the original name.
        db.execSQL("ALTER TABLE " + ContactColumns.TABLE_NAME + " RENAME TO "
                + ContactColumns.TABLE_NAME + "_OLD");
        db.execSQL(CREATE_ACCOUNT_SQL);
        // Columns are named on both sides, so the copy does not depend on the old table's column
        // order. Every one of these 22 columns must already exist in the old table; the upgrade
        // path adds the last one, stranger, at version 17. A repeated (email, myemail) pair would
        // abort the insert.
        final String columns =
                ContactColumns.ID + " , "
                        + ContactColumns.NAME + " , "
                        + ContactColumns.EMAIL_ADDRESS + " , "
                        + ContactColumns.BLIST + " , "
                        + ContactColumns.WLIST + " , "
                        + ContactColumns.WEIGHT + " , "
                        + ContactColumns.PY + " , "
                        + ContactColumns.FPY + " , "
                        + ContactColumns.ENABLE + " , "
                        + ContactColumns.MY_EMAIL + " , "
                        + ContactColumns.USE_LAST_TIME + " , "
                        + ContactColumns.TIMESTAMP + " , "
                        + ContactColumns.ISSELECT + " , "
                        + ContactColumns.COLOR + " , "
                        + ContactColumns.UNREAD_TO_TOP + " , "
                        + ContactColumns.POP + " , "
                        + ContactColumns.DIRTY + " , "
                        + ContactColumns.LAST_TIMESTAMP + " , "
                        + ContactColumns.TYPE + " , "
                        + ContactColumns.SERVER_ID + " , "
                        + ContactColumns.INTRO + " , "
                        + ContactColumns.STRANGER;
        db.execSQL("INSERT INTO " + ContactColumns.TABLE_NAME + " (" + columns
                + ") SELECT " + columns + " FROM " + ContactColumns.TABLE_NAME + "_OLD");
        db.execSQL("DROP TABLE " + ContactColumns.TABLE_NAME + "_OLD");
    }

    /**
     * when this is a new email or a first open for exist db, need to recreate nick_table
     * and update the py and fristpy for exist Contact record
     * @param db the db
     */
    static void recreateNickTable(final SQLiteDatabase db) {
        // Dropping and recreating leaves nick_table empty; updateContactAndNick then refills it.
        db.execSQL("drop table if exists " + NickNameMap.TABLE_NAME);
        db.execSQL(CREATE_NICKNAME_SQL);
    }

    /**
     * For every contact, recomputes the lowercased pinyin and the first-letter header, then
     * inserts a nick row. An exception on a row is logged and the loop goes on with the next row.
     */
    static void updateContactAndNick(final SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(ContactColumns.TABLE_NAME, new String[] {
                    ContactColumns.NAME, ContactColumns.MY_EMAIL, ContactColumns.EMAIL_ADDRESS
            }, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Both value sets are reused across rows. contactValues gets the same two keys
                // each time, so each put overwrites the previous row's values.
                final ContentValues contactValues = new ContentValues();
                final ContentValues nickvalues = new ContentValues();
                while (cursor.moveToNext()) {
                    try {
                    final String name = cursor.getString(cursor.getColumnIndex(ContactColumns.NAME));
                    final String accountAddress = cursor.getString(cursor
                            .getColumnIndex(ContactColumns.MY_EMAIL));
                    final String recipientAddress = cursor.getString(cursor
                            .getColumnIndex(ContactColumns.EMAIL_ADDRESS));
                    contactValues.put(ContactColumns.PY, HanZiToPinYin.toPinYin(name).toLowerCase());
                    String fpy = LetterUtil.getHeaderName(name);
                    // The fallback takes the first character of the trimmed name: for " Ann" it is
                    // "A". A null name makes trim throw, and a name that is empty after trimming
                    // makes substring throw; the inner catch then skips this row's update and nick
                    // insert.
                    if (fpy == null) {
                        fpy = name.trim().substring(0, 1);
                    }
                    contactValues.put(ContactColumns.FPY, fpy);
                    // myemail and email together are unique in contact_table, so this updates at
                    // most one row.
                    db.update(ContactColumns.TABLE_NAME, contactValues,
                            ContactColumns.MY_EMAIL + " = ? and "
                                    + ContactColumns.EMAIL_ADDRESS + " = ?",
                                    new String[] {
                                            accountAddress, recipientAddress
                                    });
                    // py repeats the value stored above, while pyh comes from getFirstHanyuPinyin;
                    // both go with the names into the nick row.
                    final String py = HanZiToPinYin.toPinYin(name).toLowerCase();
                    final String pyh = HanZiToPinYin.getFirstHanyuPinyin(name);

                    ContactProvider.insertNick(db, nickvalues, name,
                            recipientAddress, accountAddress, py, pyh);
                    } catch (final Exception e) {
                        LogUtils.e("updateContactAndNick", e.getMessage());
                    }
                }
            }
        } catch (final Exception e) {
            // Reached when the query itself fails; the finally still closes the cursor.
            LogUtils.e("updateContactAndNick", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the message_domains table, with one row per distinct domain_recommand and two
     * integer columns defaulting to 0. Because of if not exists, an existing table is left
     * unchanged, so onCreate and the step for version 22 or below can both call it.
     */
    public void createDomainView(SQLiteDatabase sqLiteDatabase) {
        StringBuilder query = new StringBuilder();
        query.append("create table if not exists ").append("message_domains").append(" (").append("_id")
        .append(" integer primary key autoincrement, ").append("domain_recommand").append(" text unique, ")
        .append("domain_count").append(" integer default (0),").append("domain_flag").append(" integer default (0));");
        sqLiteDatabase.execSQL(query.toString());
    }

    /**
     * 创建domain表，写进初始数据
     * @param writableDB 可写的DB
     */
    private void createWhiteListDomainTable(SQLiteDatabase writableDB) {

        // Looks up interestDomain in sqlite_master; the table is built and filled only when the
        // count is 0.
        Cursor c = writableDB.rawQuery("SELECT count(*) FROM sqlite_master" + " WHERE type='table' AND name='" + "interestDomain" + "'", null);
        if (c.moveToNext()) {
            if (c.getInt(0) > 0) {
                c.close();
                return;
            } else {
                c.close();
                // SQLite refuses ATTACH inside a transaction, so the transaction SQLiteOpenHelper
                // opened around onCreate or onUpgrade is committed here. Everything executed
                // before this call is then permanent, even if a later step fails.
                writableDB.setTransactionSuccessful();
                writableDB.endTransaction();
                // createDataBase runs on DataBaseHelper before its readable handle is opened; the
                // path of that handle is what gets attached.
                DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(mContext);
                dataBaseHelper.createDataBase();
                SQLiteDatabase readableDB = dataBaseHelper.getReadableDatabase();
                StringBuilder sb = new StringBuilder();
                String TEMP_DBNAME = "userdata";
                sb.append("attach database ? as ").append(TEMP_DBNAME);
                // The path is bound as a parameter; the alias userdata prefixes the source table
                // in the copy below.
                writableDB.execSQL(sb.toString(), new String[]{readableDB.getPath()});
                // Creating and filling the table run in their own transaction, which is committed
                // before the detach.
                writableDB.beginTransaction();
                sb.delete(0, sb.length());
                // right DB
                sb.append("create table ").append("interestDomain").append(" (").append("_id")
                .append(" integer primary key autoincrement, ").append("domain_host").append(" text, ")
                .append("domain_flags").append(" integer default (0),").append("time_stamp")
                .append(" long default (0));");
                writableDB.execSQL(sb.toString());
                //Copy Data from TEMP_DBNAME to RIGHT DB
                sb.delete(0, sb.length());
                // select * feeds a single target column, so the source interest_domain must have
                // exactly one column; domain_flags and time_stamp take their default of 0.
                sb.append("insert into ").append("interestDomain").append(" (").append("domain_host").append(") ")
                .append(" select * from ").append(TEMP_DBNAME).append(".").append("interest_domain").append(";");
                writableDB.execSQL(sb.toString());
                writableDB.setTransactionSuccessful();
                writableDB.endTransaction();
                writableDB.execSQL("DETACH DATABASE " + TEMP_DBNAME + " ");
                // Reopens a transaction so that SQLiteOpenHelper, which marks it successful and
                // ends it after setting the version, finds one open.
                writableDB.beginTransaction();
                // Closes the DataBaseHelper handle once its rows have been copied and the database
                // detached.
                readableDB.close();
            }
        } else {
            writableDB.close();
            c.close();
        }
    }
}
