/*
 * Opens the feedback.db SQLite database and keeps its single feedback table at schema version 7. A
 * new database gets the full column set from onCreate in one statement. An older one passes
 * through onUpgrade, where each step is guarded by a version test, so a database runs every later
 * step in order. The v4 to v5 step rebuilds the table with the full column set, which is why later
 * steps check that a column is missing before adding it. onDowngrade rebuilds the table through a
 * temporary old_feedback copy for three target versions and defers to the base class for any
 * other.
 */
package com.velberia.feedback;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailDatabaseSchema;

public class FeedbackDbHelper extends SQLiteOpenHelper {
	
	/** 
	 * feedback v1: 初始化 
	 * feedback v2：增加 dateline 
	 * feedback v3：增加type 及 imagepath
     * feedback v5: 增加'消息类型(系统推送,建议,赞赏)'
     * feedback v6: 增加 原始图片Url,压缩图片Url
     * feedback v7: 增加 图片下载URL
	 */
	/* package */ static final int DB_VERSION = 7;

	private static final String DB_NAME = "feedback.db";

	/**
	 * Passes DB_VERSION as the target version. A stored version below it makes the helper call
	 * onUpgrade, and one above it calls onDowngrade. Nothing is opened until getWritableDatabase
	 * or getReadableDatabase is called.
	 */
	public FeedbackDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when feedback.db does not exist yet, so a fresh install lands directly on the
	 * version 7 schema and never runs onUpgrade. The column list must stay identical to the ones
	 * rebuilt in the v4 to v5 step and in onDowngrade, which copy rows into it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		final StringBuilder createFeedbackSql = new StringBuilder();
		createFeedbackSql.append("create table if not exists ");
		createFeedbackSql.append("feedback (");
		createFeedbackSql.append(" _id integer primary key autoincrement, ");
		createFeedbackSql.append(" messageid text, ");
		createFeedbackSql.append(" content text, ");
		createFeedbackSql.append(" dateline long, ");
		createFeedbackSql.append(" imagepath text, ");
		createFeedbackSql.append(" compressimagepath text, ");
		createFeedbackSql.append(" rawimagepath text, ");
		createFeedbackSql.append(" image_url text, ");
		createFeedbackSql.append(" type text, ");
		createFeedbackSql.append(" role text, ");
		// Unlike the ALTER statements in the v3 to v4 step, isread, sendstate and praisestate get
		// no default here, so inserts that omit them store NULL.
		createFeedbackSql.append(" isread int, ");
		// FeedbackManager queries use this exact column name, and the v4 to v5 step fills it from
		// the older messagetype column.
		createFeedbackSql.append(" messgetcategory int, ");
		createFeedbackSql.append(" sendstate int, ");
		createFeedbackSql.append(" praisestate int, ");
		createFeedbackSql.append(" ref_id text); ");
		db.execSQL(createFeedbackSql.toString());
	}

	/**
	 * Each step tests oldVersion with <=, so the steps add up. A database at version 2 runs the
	 * v2, v3, v4, v5 and v6 steps, in that order. A failing step is logged and never marked
	 * successful, and the following steps still run. newVersion is not read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// A single ALTER with no explicit transaction; a failure is logged and the upgrade moves
		// on to the next step.
		if (oldVersion <= 1) {
			try {
				database.execSQL("alter table feedback add dateline long");
			} catch (SQLException e) {
				LogUtils.e("FeedbackProvider", "Exception upgrading feedback.db from v1 to v2", e);
			}
		}

		if (oldVersion <= 2) {
			// setTransactionSuccessful is reached only after both ALTERs, so the two columns are
			// kept or discarded together.
			database.beginTransaction();
			try {
				database.execSQL("alter table feedback add type text");
				database.execSQL("alter table feedback add imagepath text");
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtils.e("FeedbackProvider", "Exception upgrading feedback.db from v2 to v3", e);
			} finally {
				database.endTransaction();
			}
		}

		if (oldVersion <= 3) {
			database.beginTransaction();
			try {
				// The defaults fill rows that already exist, so every old message becomes isread
				// 1, messagetype 0 and sendstate 1.
				database.execSQL("alter table feedback add isread int default 1 ");
				database.execSQL("alter table feedback add messagetype int default 0 ");
				database.execSQL("alter table feedback add sendstate int default 1 ");
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtils.e("FeedbackProvider", "Exception upgrading feedback.db from v3 to v4", e);
			} finally {
				database.endTransaction();
			}
		}

		// Adds praisestate and ref_id first so the copy can select them from the renamed table.
		// Then it renames feedback to old_feedback, creates the full table, copies the rows and
		// drops the old table. The messagetype column reaches messgetcategory only through the
		// alias in the copy's select.
		if (oldVersion <= 4) {
			database.beginTransaction();
			try {
                database.execSQL("alter table feedback add praisestate int default 0 ");
                database.execSQL("alter table feedback add ref_id text ");
                final String feedbackTable = "feedback";
                final String oldma_feedbackTable = "old_" + feedbackTable;
                // rename table
                database.execSQL("alter table " + feedbackTable + " rename to " + oldma_feedbackTable);
                // new feedback
                final StringBuilder createFeedbackSql = new StringBuilder();
                createFeedbackSql.append("create table if not exists ");
                createFeedbackSql.append("feedback (");
                createFeedbackSql.append(" _id integer primary key autoincrement, ");
                createFeedbackSql.append(" messageid text, ");
                createFeedbackSql.append(" content text, ");
                createFeedbackSql.append(" dateline long, ");
                createFeedbackSql.append(" imagepath text, ");
                createFeedbackSql.append(" compressimagepath text, ");
                createFeedbackSql.append(" rawimagepath text, ");
                createFeedbackSql.append(" image_url text, ");
                createFeedbackSql.append(" type text, ");
                createFeedbackSql.append(" role text, ");
                createFeedbackSql.append(" isread int, ");
                createFeedbackSql.append(" messgetcategory int, ");
                createFeedbackSql.append(" sendstate int, ");
                createFeedbackSql.append(" praisestate int, ");
                createFeedbackSql.append(" ref_id text); ");
                database.execSQL(createFeedbackSql.toString());
                // copy data
                final StringBuilder copyFeedbackSql = new StringBuilder();
                copyFeedbackSql.append("insert into ");
                // The explicit column list leaves compressimagepath, rawimagepath and image_url
                // NULL in every copied row. _id is copied as well, so existing row ids stay the
                // same.
                copyFeedbackSql.append("feedback (_id, messageid, content, dateline, imagepath, type, role, isread, messgetcategory, sendstate, praisestate, ref_id)");
                copyFeedbackSql.append(" select _id, messageid, content, dateline, imagepath, type, role, isread, messagetype as messgetcategory, sendstate, praisestate, ref_id from ");
                copyFeedbackSql.append(oldma_feedbackTable);
                database.execSQL(copyFeedbackSql.toString());
                // Reached only when the copy did not throw; a throw jumps to the catch and leaves
                // the transaction unmarked.
                database.execSQL("drop table " + oldma_feedbackTable);
                database.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtils.e("FeedbackProvider", "Exception upgrading feedback.db from v4 to v5", e);
			} finally {
				database.endTransaction();
			}
		}

		// For a database that came through the rebuild above, both columns already exist. Adding
		// an existing column makes ALTER throw, so each ALTER is guarded by columnExists.
		if (oldVersion <= 5) {
			database.beginTransaction();
			try {
				if (!EmailDatabaseSchema.columnExists(database, "feedback", "compressimagepath")) {
					database.execSQL("alter table feedback add compressimagepath text ");
				}
				if (!EmailDatabaseSchema.columnExists(database, "feedback", "rawimagepath")) {
					database.execSQL("alter table feedback add rawimagepath text ");
				}
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtils.e("FeedbackProvider", "Exception upgrading feedback.db from v5 to v6", e);
			} finally {
				database.endTransaction();
			}
		}

		// Matches only a stored version of exactly 6 and runs the same guarded ALTERs. A version 6
		// database therefore gets compressimagepath and rawimagepath if either is absent.
		if (oldVersion == 6) {
			database.beginTransaction();
			try {
				if (!EmailDatabaseSchema.columnExists(database, "feedback", "compressimagepath")) {
					database.execSQL("alter table feedback add compressimagepath text ");
				}
				if (!EmailDatabaseSchema.columnExists(database, "feedback", "rawimagepath")) {
					database.execSQL("alter table feedback add rawimagepath text ");
				}
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtils.e("FeedbackProvider", "Exception upgrading feedback.db from v5 to v6", e);
			} finally {
				database.endTransaction();
			}
		}

		// Last step, reached by every stored version below 7. image_url is guarded because the v4
		// to v5 rebuild already creates it.
		if (oldVersion <= 6) {
			database.beginTransaction();
			try {
                if (!EmailDatabaseSchema.columnExists(database, "feedback", "image_url")) {
                    database.execSQL("alter table feedback add image_url text ");
                }
                database.setTransactionSuccessful();
			} catch (SQLException e) {
				LogUtils.e("FeedbackProvider", "Exception upgrading feedback.db from v6 to v7", e);
			} finally {
				database.endTransaction();
			}
		}

	}

    /**
     * SQLiteOpenHelper calls this when the stored version is above DB_VERSION. Each handled branch
     * renames feedback to old_feedback, creates a fresh table with the full column list, copies
     * the rows across and drops old_feedback. Each of the three stages sits in its own try, so a
     * failure is logged and the next stage still runs, except where the copy rethrows.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.w("FeedbackProvider", "downgrading feedback.db from " + oldVersion + " to " + newVersion);

        if (newVersion == 5) {
            try {
                final String feedbackTable = "feedback";
                final String oldma_feedbackTable = "old_" + feedbackTable;
                // rename table
                db.execSQL("alter table " + feedbackTable + " rename to " + oldma_feedbackTable);
                // new feedback
                final StringBuilder createFeedbackSql = new StringBuilder();
                // After the rename no feedback table remains, so this statement creates it with
                // the current column order.
                createFeedbackSql.append("create table if not exists ");
                createFeedbackSql.append("feedback (");
                createFeedbackSql.append(" _id integer primary key autoincrement, ");
                createFeedbackSql.append(" messageid text, ");
                createFeedbackSql.append(" content text, ");
                createFeedbackSql.append(" dateline long, ");
                createFeedbackSql.append(" imagepath text, ");
                createFeedbackSql.append(" compressimagepath text, ");
                createFeedbackSql.append(" rawimagepath text, ");
                createFeedbackSql.append(" image_url text, ");
                createFeedbackSql.append(" type text, ");
                createFeedbackSql.append(" role text, ");
                createFeedbackSql.append(" isread int, ");
                createFeedbackSql.append(" messgetcategory int, ");
                createFeedbackSql.append(" sendstate int, ");
                createFeedbackSql.append(" praisestate int, ");
                createFeedbackSql.append(" ref_id text); ");
                db.execSQL(createFeedbackSql.toString());
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading rename feedback");
            }

            try {
                // copy data
                final String feedbackTable = "feedback";
                final String oldma_feedbackTable = "old_" + feedbackTable;
                final StringBuilder copyFeedbackSql = new StringBuilder();
                // An insert without a column list fills columns by position, so the select must
                // name its columns in the new table's declared order.
                copyFeedbackSql.append("insert into ");
                copyFeedbackSql.append("feedback");
                copyFeedbackSql.append(" select _id, messageid, content, dateline, imagepath, type, role, isread, messgetcategory, praisestate, sendstate, ref_id from ");
                copyFeedbackSql.append(oldma_feedbackTable);
                db.execSQL(copyFeedbackSql.toString());
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading copy data", e);
            }

            // Runs after the copy stage whatever its outcome, leaving only the rebuilt feedback
            // table.
            try {
                db.execSQL("drop table old_feedback");
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading drop old table", e);
            }
        } else if (newVersion == 6) {
            try {
                final String feedbackTable = "feedback";
                final String oldma_feedbackTable = "old_" + feedbackTable;
                // rename table
                db.execSQL("alter table " + feedbackTable + " rename to " + oldma_feedbackTable);
                // new feedback
                final StringBuilder createFeedbackSql = new StringBuilder();
                createFeedbackSql.append("create table if not exists ");
                createFeedbackSql.append("feedback (");
                createFeedbackSql.append(" _id integer primary key autoincrement, ");
                createFeedbackSql.append(" messageid text, ");
                createFeedbackSql.append(" content text, ");
                createFeedbackSql.append(" dateline long, ");
                createFeedbackSql.append(" imagepath text, ");
                createFeedbackSql.append(" compressimagepath text, ");
                createFeedbackSql.append(" rawimagepath text, ");
                createFeedbackSql.append(" image_url text, ");
                createFeedbackSql.append(" type text, ");
                createFeedbackSql.append(" role text, ");
                createFeedbackSql.append(" isread int, ");
                createFeedbackSql.append(" messgetcategory int, ");
                createFeedbackSql.append(" sendstate int, ");
                createFeedbackSql.append(" praisestate int, ");
                createFeedbackSql.append(" ref_id text); ");
                db.execSQL(createFeedbackSql.toString());
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading rename feedback");
            }

            try {
                // copy data
                final String feedbackTable = "feedback";
                final String oldma_feedbackTable = "old_" + feedbackTable;
                final StringBuilder copyFeedbackSql = new StringBuilder();
                copyFeedbackSql.append("insert into ");
                copyFeedbackSql.append("feedback");
                copyFeedbackSql.append(" select _id, messageid, content, dateline, imagepath, compressimagepath, rawimagepath,  type, role, isread, messgetcategory, praisestate, sendstate, ref_id from ");
                copyFeedbackSql.append(oldma_feedbackTable);
                db.execSQL(copyFeedbackSql.toString());
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading copy data", e);
            }

            try {
                db.execSQL("drop table old_feedback");
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading drop old table", e);
            }
        } else if (newVersion == DB_VERSION) {
            try {
                final String feedbackTable = "feedback";
                final String oldma_feedbackTable = "old_" + feedbackTable;
                // rename table
                db.execSQL("alter table " + feedbackTable + " rename to " + oldma_feedbackTable);
                // new feedback
                final StringBuilder createFeedbackSql = new StringBuilder();
                createFeedbackSql.append("create table if not exists ");
                createFeedbackSql.append("feedback (");
                createFeedbackSql.append(" _id integer primary key autoincrement, ");
                createFeedbackSql.append(" messageid text, ");
                createFeedbackSql.append(" content text, ");
                createFeedbackSql.append(" dateline long, ");
                createFeedbackSql.append(" imagepath text, ");
                createFeedbackSql.append(" compressimagepath text, ");
                createFeedbackSql.append(" rawimagepath text, ");
                createFeedbackSql.append(" image_url text, ");
                createFeedbackSql.append(" type text, ");
                createFeedbackSql.append(" role text, ");
                createFeedbackSql.append(" isread int, ");
                createFeedbackSql.append(" messgetcategory int, ");
                createFeedbackSql.append(" sendstate int, ");
                createFeedbackSql.append(" praisestate int, ");
                createFeedbackSql.append(" ref_id text); ");
                db.execSQL(createFeedbackSql.toString());
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading rename feedback");
            }

            try {
                // copy data
                final String feedbackTable = "feedback";
                final String oldma_feedbackTable = "old_" + feedbackTable;
                final StringBuilder copyFeedbackSql = new StringBuilder();
                copyFeedbackSql.append("insert into ");
                copyFeedbackSql.append("feedback");
                copyFeedbackSql.append(" select _id, messageid, content, dateline, imagepath, compressimagepath, rawimagepath,  image_url, type, role, isread, messgetcategory, sendstate, praisestate, ref_id from ");
                copyFeedbackSql.append(oldma_feedbackTable);
                db.execSQL(copyFeedbackSql.toString());
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading copy data", e);
                // Rethrowing ends the downgrade before the drop below. old_feedback and its rows
                // are therefore kept when the copy fails, and the exception reaches whoever opened
                // the database.
                throw e;
            }

            try {
                db.execSQL("drop table old_feedback");
            } catch (SQLException e) {
                LogUtils.e("FeedbackProvider", "Exception downgrading drop old table", e);
            }
        } else {
            // The base implementation throws, so a downgrade to any other version makes opening
            // the database fail.
            super.onDowngrade(db, oldVersion, newVersion);
        }
    }
}
