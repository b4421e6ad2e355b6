/*
 * Builds and migrates the SQLite schema for circle messages, votes, vote options, operations,
 * contacts and feed ads, and offers static bulk-delete helpers. A fresh database runs onCreate
 * with the full current table statements. An existing one runs onUpgrade, where every guarded step
 * whose threshold exceeds oldVersion runs from top to bottom, so older migrations apply first. The
 * message, vote, option and operation statements are instance fields, so the methods that use them
 * need a constructed helper, while the ALTER and DELETE helpers are static and take any open
 * database.
 */
package com.velberia.circle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velberia.mail.utils.LogUtils;

public class CircleDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "CircleDBHelper";

    /**
     * SQLiteOpenHelper compares this with the stored version to choose onCreate, onUpgrade or
     * onDowngrade, so a new migration needs this raised and a matching guard in onUpgrade.
     */
    public static final int DB_VERSION = 10;

    private Context mContext = null;

    /**
     * The table statement fields are set by their initializers before this body finishes;
     * SQLiteOpenHelper defers onCreate and onUpgrade until the database is first opened, not here.
     */
    public CircleDBHelper(final Context context, final String name) {
		super(context, name, null, DB_VERSION);
    	mContext = context;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
	    // createMsgTable already holds shareCount, webUrl, title, priority and flag_shown, so a
	    // new install gets those columns without the ALTER steps.
	    db.execSQL(createMsgTable);
	    db.execSQL(createVoteTable);
	    db.execSQL(createVoteOption);
	    db.execSQL(createAction);
	    db.execSQL(CREATE_USER_TABLE);
	    db.execSQL(CREATE_FEED_AD_TABLE);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Example: upgrading from 5 to 10 skips the first three guards and runs
        // createMessageDiscovery, updateMessagePriority, createFeedAd, change2AccountUnrelated and
        // deleteCircleFeed in that order.
        if (oldVersion < 3) {
            updateOperationParentId(db);
        }
        if (oldVersion < 4) {
            updateOperationReply(db);
        }
        if (oldVersion < 5) {
            updateMessageEmailId(db);
        }
        if (oldVersion < 6) {
            createMessageDiscovery(db);
        }
        if (oldVersion < 7) {
            updateMessagePriority(db);
        }
        if (oldVersion < 8) {
            createFeedAd(db);
        }
        if (oldVersion < 9) {
            // Empties operation, circleVoteOption, circleVote and circleMessage, then rebuilds
            // circleMessage from createMsgTable, which already contains the columns the version 6
            // and 7 steps added.
            change2AccountUnrelated(db);
        }
        if (oldVersion < 9) {
            change2AccountUnrelated(db);
        }
        if (oldVersion < 10) {
            deleteCircleFeed(db);
        }
	}

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Each listed one-step downgrade only logs and leaves the newer tables and columns in
        // place.
        if (oldVersion == 2 && newVersion == 1) {
            LogUtils.d(TAG, "Downgrade from 2 to 1");
        } else if (oldVersion == 3 && newVersion == 2) {
            LogUtils.d(TAG, "Downgrade from 3 to 2");
        } else if (oldVersion == 4 && newVersion == 3) {
            LogUtils.d(TAG, "Downgrade from 4 to 3");
        } else if (oldVersion == 5 && newVersion == 4) {
            LogUtils.d(TAG, "Downgrade from 5 to 4");
        } else if (oldVersion == 6 && newVersion == 5) {
            LogUtils.d(TAG, "Downgrade from 6 to 5");
        } else if (oldVersion == 7 && newVersion == 6) {
            LogUtils.d(TAG, "Downgrade from 7 to 6");
        } else if (oldVersion == 8 && newVersion == 7) {
            LogUtils.d(TAG, "Downgrade from 8 to 7");
        } else {
            // Any other pair, such as 10 to 9 or a multi-step drop like 8 to 6, goes to the
            // SQLiteOpenHelper default, which throws instead of opening the database.
            super.onDowngrade(db, oldVersion, newVersion);
        }
    }

    /**
     * ADD COLUMN fills existing rows with the DEFAULT, so older messages read priority 0 and
     * flag_shown 0; the method returns true or throws.
     */
    public static boolean updateMessagePriority(SQLiteDatabase db) {
        String alterSql = "ALTER TABLE circleMessage ADD priority INTEGER DEFAULT 0";
        db.execSQL(alterSql);
        alterSql = "ALTER TABLE circleMessage ADD flag_shown INTEGER DEFAULT 0";
        db.execSQL(alterSql);
        return true;
    }

    /**
     * SQLite's ALTER TABLE adds one column per statement, hence three calls; running this on a
     * table that already has shareCount fails with a duplicate column error.
     */
    public static boolean createMessageDiscovery(SQLiteDatabase db) {
        String alterSql = "ALTER TABLE circleMessage ADD shareCount INTEGER DEFAULT 0";
        db.execSQL(alterSql);
        alterSql = "ALTER TABLE circleMessage ADD webUrl TEXT DEFAULT NULL";
        db.execSQL(alterSql);
        alterSql = "ALTER TABLE circleMessage ADD title TEXT DEFAULT NULL";
        db.execSQL(alterSql);
        return true;
    }

    public static boolean updateMessageEmailId(SQLiteDatabase db) {
        return true;
    }

    /**
     * add column “reply” to table “operation” when upgrade to v4
     */
    public static boolean updateOperationReply(SQLiteDatabase db) {
        // Existing operation rows read NULL in reply after this.
        String alterSql = "ALTER TABLE operation ADD reply TEXT DEFAULT NULL";
        db.execSQL(alterSql);
        return true;
    }

    /**
     * DELETE all messages, Operation and votes. Any exception will cause return false;
     * 
     * @param db
     * @return true if delete complete successfully;
     */
    public static boolean deleteCircleData(SQLiteDatabase db) {
        try {
            // No transaction wraps these statements, so when one throws, the tables emptied before
            // it stay empty and false is returned.
            db.execSQL("DELETE FROM operation");
            db.execSQL("DELETE FROM circleVoteOption");
            db.execSQL("DELETE FROM circleVote");
            db.execSQL("DELETE FROM circleMessage");
        } catch (Exception e) {
            Log.e("CircleDbHelper", e.toString());
            return false;
        }
        return true;
    }

    /**
     * DELETE expired messages, Operation and votes. Any exception will cause return false;
     * 
     * @param db
     * @return true if delete complete successfully;
     */
    public static boolean deleteExpiredInfo(SQLiteDatabase db, long expiredTime) {
        try {
            // The three child deletes find message ids through a subquery on circleMessage, so
            // they must run before the circleMessage delete; reversed, the subqueries would find
            // nothing and the linked rows would remain. For expiredTime 1000 this reads DELETE
            // FROM operation WHERE parentID IN (SELECT _id FROM circleMessage WHERE sendTime <
            // '1000').
            StringBuilder action = new StringBuilder(
                    "DELETE FROM operation WHERE parentID IN (SELECT _id FROM circleMessage WHERE sendTime < '")
                    .append(expiredTime).append("')");
            db.execSQL(action.toString());
            action = new StringBuilder(
                    "DELETE FROM circleVoteOption WHERE messageId IN (SELECT _id FROM circleMessage WHERE sendTime < '")
                    .append(expiredTime).append("')");
            db.execSQL(action.toString());
            action = new StringBuilder(
                    "DELETE FROM circleVote WHERE msgId IN (SELECT _id FROM circleMessage WHERE sendTime < '")
                    .append(expiredTime).append("')");
            db.execSQL(action.toString());
            // The comparison is strict, so a message whose sendTime equals expiredTime is kept
            // along with its operations, votes and options.
            action = new StringBuilder("DELETE FROM circleMessage WHERE sendTime < '")
                    .append(expiredTime).append("'");
            db.execSQL(action.toString());
        } catch (Exception e) {
            Log.e("CircleDbHelper", e.toString());
            return false;
        }
        return true;
    }

    /**
     * the parentId in operation db is serverId before.
     * @param db
     */
    private void updateOperationParentId(final SQLiteDatabase db) {
        // Replaces each operation's parentID, previously a message serverId, with that message's
        // local _id; LIMIT 1 picks one row when several messages share a serverId, and an
        // operation with no match gets NULL.
        String alterSql = "update operation set parentID=(select _id from circleMessage where serverId = operation.parentID limit 1)";
        db.execSQL(alterSql);
    }

    /** 创建ad表*/
    public static boolean createFeedAd(SQLiteDatabase db) {
        // IF NOT EXISTS in CREATE_FEED_AD_TABLE makes this a no-op when feedAd already exists.
        db.execSQL(CREATE_FEED_AD_TABLE);
        return true;
    }

    /**删除数据库中的圈子数据：
     * 依次删除operation、option、vote、message四张表的消息数据；因message表字段有所变动，所以重新创建message表
     * */
    private void change2AccountUnrelated(SQLiteDatabase db) {
        // A failed delete returns false rather than throwing, so the drop and recreate still run;
        // DROP TABLE without IF EXISTS throws if circleMessage is absent, ending the upgrade.
        deleteCircleData(db);
        db.execSQL("DROP TABLE circleMessage");
        db.execSQL(createMsgTable);
    }

    /**
     * Drops the feed ad table.
     * @param db database
     */
    public void deleteCircleFeed(SQLiteDatabase db) {
        // IF EXISTS keeps this from failing when feedAd is absent.
        String sql = "DROP TABLE IF EXISTS feedAd";
        db.execSQL(sql);
    }

    /**
     * user is UNIQUE and NOT NULL, so each user value has at most one row and inserting a
     * duplicate fails unless the caller picks a conflict strategy.
     */
    public static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS contact( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", user TEXT UNIQUE NOT NULL"
            + ", localUrl TEXT"
            + ", remoteUrl TEXT" + ");";

    /**
     * timestamp is the only column with neither a default nor null allowed, so every insert must
     * supply it.
     */
    public static final String CREATE_FEED_AD_TABLE = "CREATE TABLE IF NOT EXISTS feedAd( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", serverId INTEGER DEFAULT 0"
            + ", providerId INTEGER DEFAULT 0"
            + ", section INTEGER DEFAULT 3"
            + ", title TEXT DEFAULT NULL"
            + ", type INTEGER DEFAULT -1"
            + ", curl TEXT DEFAULT NULL"
            + ", imgurl TEXT DEFAULT NULL"
            + ", eurl TEXT DEFAULT NULL"
            + ", timestamp INTEGER NOT NULL" + ");";

    /**
     * Create statements for the message, vote, vote option and operation tables
     */
    private String createMsgTable = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS `circleMessage` (\n")
            .append("  `_id` integer primary key autoincrement,\n")
            .append("  `serverId` integer default -1,\n")
            .append("  `name` TEXT not null,\n")
            .append("  `sendTime` INTEGER not null,\n")
            .append("  `updateTime` INTEGER default null,\n")
            .append("  `content` TEXT not null,\n")
            .append("  `praise` INTEGER default 0  ,\n")
            .append("  `comments` INTEGER default 0  ,\n")
            .append("  `pictureUrl` TEXT default null  ,\n")
            .append("  `videoUrl` TEXT default null  ,\n")
            .append("  `type` INTEGER NOT NULL,\n")
            .append("  `flags` INTEGER default 0, \n")
            .append("  `shareCount` INTEGER DEFAULT 0, \n")
            .append("  `webUrl` TEXT default null, \n")
            .append("  `title` TEXT default null, \n")
            .append("  `priority` INTEGER default 0, \n")
            .append("  `flag_shown` INTEGER default 0 \n")
            .append(")")
            .toString();

    /**
     * msgId links a vote to circleMessage._id, which deleteExpiredInfo relies on to remove votes
     * of expired messages.
     */
    private String createVoteTable = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS `circleVote` (\n")
            .append("  `_id` integer primary key autoincrement,\n")
            .append("  `serverID` bigInteger default -1,\n")
            .append("  `topic` TEXT DEFAULT NULL,\n")
            .append("  `msgId` bigInteger DEFAULT NULL,\n")
            .append("  `deadline` INTEGER DEFAULT NULL,\n")
            .append("  `voteLimit` INTEGER DEFAULT 0,\n")
            .append("  `questionId` INTEGER DEFAULT 0\n)")
            .append(" ")
            .toString();

    /**
     * messageId lets deleteExpiredInfo remove options by message directly, without joining through
     * circleVote; every row must carry both voteId and messageId.
     */
    private String createVoteOption = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS `circleVoteOption` (\n")
            .append("  `_id` integer primary key autoincrement,\n")
            .append("  `voteId` integer NOT NULL ,\n")
            .append("  `messageId` integer NOT NULL ,\n")
            .append("  `optionId` integer DEFAULT 0,\n")
            .append("  `optionText` TEXT NOT NULL,\n")
            .append("  `imageUrl` TEXT DEFAULT NULL,\n")
            .append("  `count` integer DEFAULT 0,\n")
            .append("  `optionType` integer DEFAULT 1,\n")
            .append("  `optionContentType`")
            .append(" integer DEFAULT 1\n)")
            .append(" ")
            .toString();

    /**
     * parentID holds the local circleMessage _id that deleteExpiredInfo matches; reply is here for
     * new installs and added by updateOperationReply for older ones.
     */
    private String createAction = new StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS `operation` (\n")
            .append("  `_id` integer primary key autoincrement,\n")
            .append("  `time` integer DEFAULT 0,\n")
            .append("  `serverID` integer INTEGER,\n")
            .append("  `parentID` integer ,\n")
            .append("  `user` TEXT NOT NULL,\n")
            .append("  `operationType` integer NOT NULL,\n")
            .append("  `content` TEXT DEFAULT NULL,\n")
            .append("  `reply` TEXT DEFAULT NULL\n)")
            .append(" ")
            .toString();
}
