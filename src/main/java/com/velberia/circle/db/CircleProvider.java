/*
 * Exposes a local SQLite database of circle messages, votes, vote options, operations, contacts
 * and feed ads through Android's content provider interface. Each URI is matched to an integer
 * code whose upper bits, shifted right by BASE_SHIFT, index TABLE_NAMES to pick the table, while
 * the low bits mark id, type or join variants. The query, update and delete methods turn those
 * variants into WHERE clauses with whereWithId and whereWithType. The circleMessageVote URI skips
 * plain table access and runs a nested raw SQL query that gathers votes, options, contact data and
 * two kinds of operation rows for each message. The database handle, context and matcher sit in
 * static fields that onCreate fills, so the CRUD methods and deleteCircleData depend on onCreate
 * having run first.
 */
package com.velberia.circle.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velberia.circle.CirclePreference;
import com.velberia.emailcommon.Logging;
import com.velberia.mail.utils.LogUtils;

public class CircleProvider extends ContentProvider {

    private static final String TAG = "CircleProvider";

    /**
     * Built by init during onCreate; static, so it is shared by all instances and is null until
     * onCreate runs.
     */
    private static UriMatcher mURIMatcher;
    /**
     * Context captured in onCreate and used later by cleanOldAds and deleteCircleData, which
     * receive no context of their own.
     */
    private static Context mContext;
    private static String DATABASE_NAME = "Circle.db";

    /**
     * Opened lazily by getDatabase and then reused for the life of the process; sDatabaseLock
     * guards only its creation.
     */
    private static SQLiteDatabase mDatabase;
    private static final Object sDatabaseLock = new Object();

    /**
     * Match codes pack a table index above bit 12 and a variant in the low 12 bits, so shifting a
     * code right by 12 recovers the index, e.g. VOTE_OPTION_ID = (2 << 12) + 1 = 8193, and 8193 >>
     * 12 = 2.
     */
    private static final int BASE_SHIFT = 12;

    /**
     * Zero, so every message code is a small value from 0 to 6, and each one shifts down to index
     * 0, the circleMessage table.
     */
    private static final int MESSAGE_BASE = 0 << BASE_SHIFT;
    private static final int MESSAGE_ID = MESSAGE_BASE + 1;
    private static final int MESSAGE_NORMAL = MESSAGE_BASE + 2;
    private static final int MESSAGE_NORMAL_ID = MESSAGE_BASE + 3;
    private static final int MESSAGE_ANONYMOUS = MESSAGE_BASE + 4;
    private static final int MESSAGE_ANONYMOUS_ID = MESSAGE_BASE + 5;

    // Vote
    private static final int VOTE_BASE = 1 << BASE_SHIFT;
    private static final int VOTE_ID = VOTE_BASE + 1;

    // VoteOption
    private static final int VOTE_OPTION_BASE = 2 << BASE_SHIFT;
    private static final int VOTE_OPTION_ID = VOTE_OPTION_BASE + 1;

    // Operation
    private static final int OPERATION_BASE = 3 << BASE_SHIFT;
    private static final int OPERATION_BASE_ID= OPERATION_BASE + 1;

    // Message
    private static final int MESSAGE_VOTE = MESSAGE_BASE + 6;

    // Contact
    private static final int CONTACT_BASE = 4 << BASE_SHIFT;
    private static final int CONTACT_BASE_ID = CONTACT_BASE + 1;

    /**
     * 5 << 12 = 20480; the feed ad URI has only this collection code and no per-id variant.
     */
    private static final int FEED_AD_BASE = 5 << BASE_SHIFT;

    private static final Uri LIST_NOTIFY_URI = CircleContent.CircleMessage.CONTENT_URI;

    // Looked up by position (match >> BASE_SHIFT), so entries must stay in base order
    private static final SparseArray<String> TABLE_NAMES = new SparseArray<String>(
            4);
    static {
        // SparseArray keeps its keys sorted, and the keys 0, 4096, 8192, 12288, 16384 and 20480
        // are the bases in order, so each entry's index equals its base shifted right by 12.
        TABLE_NAMES.put(MESSAGE_BASE, "circleMessage");
        TABLE_NAMES.put(VOTE_BASE, "circleVote");
        TABLE_NAMES.put(VOTE_OPTION_BASE,
                "circleVoteOption");

        TABLE_NAMES
                .put(OPERATION_BASE, "operation");

        TABLE_NAMES.put(CONTACT_BASE, "contact");
        TABLE_NAMES.put(FEED_AD_BASE, "feedAd");
    }

    /**
     * Returns the shared handle and creates it through CircleDBHelper on the first call; the lock
     * stops two threads from both opening it, and later calls ignore the context argument.
     */
    private static SQLiteDatabase getDatabase(Context context) {
        synchronized (sDatabaseLock) {
            if (mDatabase != null) {
                return mDatabase;
            }
            CircleDBHelper helper = new CircleDBHelper(context, DATABASE_NAME);
            mDatabase = helper.getWritableDatabase();
            return mDatabase;
        }
    }

    /**
     * Static entry that works without a provider instance by opening the database from the
     * caller's context; it hands the removal and its boolean result to CircleDBHelper.
     */
    public static boolean deleteExpiredInfo(Context context, long time) {
        SQLiteDatabase db = getDatabase(context);
        return CircleDBHelper.deleteExpiredInfo(db, time);
    }

    /**
     * Stores the context statically for the static helpers, opens the database eagerly, and builds
     * the matcher last, so findMatch works for every later call.
     */
    @Override
    public boolean onCreate() {
        mContext = getContext();
        CircleContent.init(mContext);
        getDatabase(mContext);
        init();
        return false;
    }

    private void init() {
        // The root URI is given code -1, the same value as UriMatcher.NO_MATCH, so findMatch
        // rejects it like any unregistered URI.
        mURIMatcher = new UriMatcher(-1);
        UriMatchInit();
    }

    private void UriMatchInit() {
        // CircleMessage
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(MESSAGE_BASE),
                MESSAGE_BASE);
        // "/#" matches only a numeric segment, which the CRUD methods read back as path segment 1.
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(MESSAGE_BASE) + "/#",
                MESSAGE_ID);
        // Normal and anonymous message URIs have no table of their own; their codes still shift to
        // index 0, so they act on circleMessage.
        mURIMatcher.addURI(CircleContent.AUTHORITY, "circleNormalMessage", (MESSAGE_NORMAL));
        mURIMatcher.addURI(CircleContent.AUTHORITY, "circleNormalMessage/#", MESSAGE_NORMAL_ID);
        mURIMatcher.addURI(CircleContent.AUTHORITY, "circleAnonymousMessage", (MESSAGE_ANONYMOUS));
        mURIMatcher.addURI(CircleContent.AUTHORITY, "circleAnonymousMessage/#", (MESSAGE_ANONYMOUS_ID));

        // Vote
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(VOTE_BASE),
                (VOTE_BASE));
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(VOTE_BASE) + "/#",
                (VOTE_ID));

        // VoteOption
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(VOTE_OPTION_BASE),
                (VOTE_OPTION_BASE));
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(VOTE_OPTION_BASE)
                + "/#", (VOTE_OPTION_ID));

        // CircleOperation
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(OPERATION_BASE),
                (OPERATION_BASE));
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(OPERATION_BASE)
                + "/#", (OPERATION_BASE_ID));


        // Vote + Message
        mURIMatcher.addURI(CircleContent.AUTHORITY, "circleMessageVote", (MESSAGE_VOTE));

        // Contact
        mURIMatcher.addURI(CircleContent.AUTHORITY, TABLE_NAMES.get(CONTACT_BASE),
                (CONTACT_BASE));
        mURIMatcher.addURI(CircleContent.CircleContact.AUTHORITY, TABLE_NAMES.get(CONTACT_BASE)
                + "/#", (CONTACT_BASE_ID));

        // FeedAd
        mURIMatcher.addURI(CircleContent.CircleContact.AUTHORITY, TABLE_NAMES.get(FEED_AD_BASE),
                (FEED_AD_BASE));
    }

    /**
     * Resolves the URI to its match code and rejects any unregistered URI with
     * IllegalArgumentException, which reaches the caller because every CRUD method calls this
     * before its try block; with debug logging on, the method name and code are logged.
     */
    private static int findMatch(Uri uri, String method) {
        int match = mURIMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        } else if (Logging.LOGD) {
            LogUtils.v(TAG, method + ": uri=" + uri + ", match is " + match);
        }
        return match;
    }

    /**
     * 获取圈子相关内容。聚合消息和投票，消息有可能没有投票
     *
     * @param projection
     *            which columns to return
     * @param selection
     *            WHERE clause
     * @return the object that contains all of the circle message and other info.
     */
    private String buildMessageVoteQuery(String[] projection, String selection,
            String sortOrder) {
        // The text is built from the outside in: an outer SELECT of the requested columns wraps a
        // comment level, which wraps a praise level, which wraps the per-message vote join.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        // projection must be non-null because it is iterated directly; each column is followed by
        // a comma, and the last comma is then removed.
        for (String filed : projection) {
            builder.append(filed).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(" FROM (SELECT ");
        // Comment level: joins type 2 operations and concatenates user, an optional '%RE%' plus
        // reply, serverID, _id and content for each one, joining entries with a fixed separator
        // literal; ifnull turns a null reply into an empty piece. For example, user ann, reply
        // null, serverID 9, _id 3 and content hi give ann:9:3:hi, and with reply bob they give
        // ann%RE%bob:9:3:hi. commentCount counts the non-null contents.
        builder.append("circleMessage").append(".*,")
                .append("operation").append(".").append("time").append(" dummy,")
                .append("group_concat(").append("operation").append(".").append("user").append("||")
                .append("ifnull('%RE%'||").append("operation").append(".").append("reply").append(",'')||':'||")
                .append("operation").append(".").append("serverID").append("||':'||")
                .append("operation").append(".").append("_id").append("||':'||")
                .append("operation").append(".").append("content").append(",'@#%&KSO&%#@') ")
                .append("comments").append(",").append("count(").append("operation").append(".").append("content")
                .append(") ").append("commentCount");

        // Praise level: collects the distinct users of type 1 operations into a comma-joined
        // praiseUsers and counts them as praiseCount, so a user who praises twice counts once.
        builder.append(" FROM (SELECT ");
        builder.append("circleMessage").append(".*,")
                .append("operation").append(".").append("time").append(" dummy2,")
                .append("group_concat(distinct ").append("operation").append(".").append("user").append(") ").append("praiseUsers").append(",")
                .append("count(distinct ").append("operation").append(".").append("user").append(") ").append("praiseCount");

        // Innermost level: selects the message columns that the outer levels pass on, plus the
        // vote deadline and questionId and the sender's contact localUrl.
        builder.append(" FROM (SELECT ");
        builder.append("circleMessage").append(".").append("_id").append(",")
                .append("circleMessage").append(".").append("serverId").append(",")
                .append("circleMessage").append(".").append("name").append(",")
                .append("circleMessage").append(".").append("sendTime").append(",")
                .append("circleMessage").append(".").append("flags").append(",")
                .append("circleMessage").append(".").append("type").append(",")
                .append("circleMessage").append(".").append("pictureUrl").append(",")
                .append("circleMessage").append(".").append("shareCount").append(",")
                .append("circleMessage").append(".").append("webUrl").append(",")
                .append("circleMessage").append(".").append("title").append(",")
                .append("circleMessage").append(".").append("priority").append(",")
                .append("circleMessage").append(".").append("flag_shown").append(",")
                .append("circleMessage").append(".").append("content").append(" ").append("content").append(",")
                .append("circleVote").append(".").append("deadline").append(",")
                .append("circleVote").append(".").append("questionId").append(",")
                .append("contact").append(".").append("localUrl").append(",");
        // Each vote option becomes one piece of the form
        // _id|optionId|count|optionType|optionContentType|optionText, and the pieces are joined
        // with x'0A', a line feed, into one optionText column per message.
        builder.append("group_concat(")
                .append("circleVoteOption").append(".").append("_id").append("||'|'||")
                .append("optionId").append("||'|'||")
                .append("count").append("||'|'||")
                .append("optionType").append("||'|'||")
                .append("optionContentType").append("||'|'||")
                .append("optionText").append(",x'0A') ")
                .append("optionText");
        builder.append(" FROM ");
        // Where[begin]
        if (!TextUtils.isEmpty(selection)) {
            // The caller's selection filters circleMessage alone inside a subquery that keeps the
            // circleMessage alias, so the join conditions below still resolve; its placeholders,
            // bound from selectionArgs by rawQuery, appear only here.
            builder.append("(SELECT * FROM ").append("circleMessage").append(" WHERE ").append(selection).append(") ");
        }
        // Where[end]
        builder.append("circleMessage").append(" LEFT JOIN ").append("circleVote").append(" ON ")
                .append("circleMessage").append(".").append("_id").append("=")
                .append("circleVote").append(".").append("msgId").append(" LEFT JOIN ")
                .append("circleVoteOption").append(" ON ")
                .append("circleVote").append(".").append("_id").append("=")
                .append("circleVoteOption").append(".").append("voteId").append(" LEFT JOIN ")
                .append("contact").append(" ON ")
                .append("circleMessage").append(".").append("name").append("=")
                .append("contact").append(".").append("user");
        // Grouping by message id folds the rows multiplied by vote options back into one row per
        // message, which the group_concat above relies on.
        builder
                .append(" GROUP BY ").append("circleMessage").append(".").append("_id");
        // Keeps messages whose type is any of 4 to 11, and keeps type 2 only when both a vote and
        // at least one vote option joined.
        builder.append(" HAVING ")
                .append("circleMessage").append(".").append("type").append("=").append(4).append(" OR ")
                .append("circleMessage").append(".").append("type").append("=").append(5).append(" OR ")
                .append("circleMessage").append(".").append("type").append("=").append(6).append(" OR ")
                .append("circleMessage").append(".").append("type").append("=").append(7).append(" OR ")
                .append("circleMessage").append(".").append("type").append("=").append(8).append(" OR ")
                .append("circleMessage").append(".").append("type").append("=").append(9).append(" OR ")
                .append("circleMessage").append(".").append("type").append("=").append(10).append(" OR ")
                .append("circleMessage").append(".").append("type").append("=").append(11).append(" OR (")
                .append("circleMessage").append(".").append("type").append("=").append(2).append(" AND ")
                .append("circleVote").append(".").append("_id").append(" IS NOT NULL AND ")
                .append("circleVoteOption").append(".").append("_id").append(" IS NOT NULL)")
                .append(") ");

        // Closes the innermost level and left joins operations with their time negated, so a
        // message with no matching operations still appears with null praise data.
        builder.append("circleMessage").append(" LEFT JOIN ").append("(SELECT ")
                .append("parentID").append(", -")
                .append("time").append(" AS ").append("time").append(", ")
                .append("operationType").append(", ")
                .append("user")
                .append(" FROM ").append("operation").append(") AS ").append("operation")
                .append(" ON ");
        // Limiting this join to operationType 1 keeps comment rows out of praiseUsers and
        // praiseCount.
        builder.append("circleMessage").append(".").append("_id").append("=")
                .append("operation").append(".").append("parentID").append(" AND ")
                .append("operation").append(".").append("operationType").append("=")
                .append(1);
        // Regroups to one row per message after the praise join.
        builder.append(" GROUP BY ").append("circleMessage").append(".").append("_id");


        // Closes the praise level under the alias circleMessage so the comment join can refer to
        // its _id.
        builder.append(") ").append("circleMessage").append(" LEFT JOIN ")
                .append("operation").append(" ON ");
        builder.append("circleMessage").append(".").append("_id").append("=")
                .append("operation").append(".").append("parentID").append(" AND ")
                .append("operation").append(".").append("operationType").append("=")
                .append(2);

        // Folds the comment rows to one per message; without it each comment would produce its own
        // row.
        builder.append(" GROUP BY ").append("circleMessage").append(".").append("_id");

        // sortOrder applies to the final projected rows after the outermost level closes; with
        // none, SQLite picks the row order.
        if (TextUtils.isEmpty(sortOrder)) {
            builder.append(")");
        } else {
            builder.append(") ORDER BY ");
            builder.append(sortOrder);
        }
        return builder.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = findMatch(uri, "query");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        // For example, VOTE_ID is 4097 and 4097 >> 12 = 1, so valueAt(1) gives circleVote;
        // MESSAGE_VOTE is 6 and shifts to index 0.
        int base = match >> BASE_SHIFT;
        String limit;
        String id;
        String table = TABLE_NAMES.valueAt(base);
        // Only the plain table query uses limit; the aggregated message vote query is built
        // without it.
        limit = uri.getQueryParameter(CircleContent.PARAMETER_LIMIT);
        id = uri.getQueryParameter(CircleContent.PARAMETER_IDS);

        // A comma-separated ids parameter becomes an _id IN list before the switch, and a path id
        // below is then ANDed in front of it; a non-numeric id throws NumberFormatException here,
        // outside the try.
        if (id != null) {
            selection = whereWithId(id, selection);
        }
        try{
            switch (match) {

                // MESSAGE_VOTE
                case MESSAGE_VOTE:
                    // These three parameters are read only for this URI and passed to realQuery,
                    // which decides whether to run the aggregated query.
                    String where = uri.getQueryParameter(CircleContent.MESSAGE_QUERY_TYPE);
                    String originCount = uri.getQueryParameter(CircleContent.ORIGIN_COUNT);
                    String sectionType = uri.getQueryParameter(CircleContent.SECTION_TYPE);
                    cursor = realQuery(db, projection, selection, selectionArgs, sortOrder, where, originCount, sectionType);
                    break;

                // Segment 1 is the numeric part matched by "/#", e.g. circleVote/42 gives 42 and
                // narrows the query to _id in(42) plus any earlier selection.
                case MESSAGE_ID:
                case MESSAGE_ANONYMOUS_ID:
                case VOTE_ID:
                case VOTE_OPTION_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    break;

                // The normal message collection is the message table limited to type 1.
                case MESSAGE_NORMAL:
                    selection = whereWithType(1, selection);
                    break;

                case MESSAGE_NORMAL_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    break;

                case OPERATION_BASE_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    break;

                case CONTACT_BASE_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    break;

                default:
                    break;
            }
            // Every code except MESSAGE_VOTE ends in a plain query on the table chosen by the base
            // index; for example, MESSAGE_ANONYMOUS reads circleMessage with only the caller's
            // selection.
            if (match != MESSAGE_VOTE) {
                cursor = db.query(table, projection, selection, selectionArgs, null,
                        null, sortOrder, limit);
            }
        } catch(Exception e) {
            // The cursor is assigned only as the last step in the try, so an exception here in
            // practice returns null and skips the notification step.
            return cursor;
        }
        // Registers the request URI so observers of it are told to requery; this is skipped for a
        // temporary provider and when realQuery returned nothing.
        if (cursor != null && !isTemporary()) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * The condition reduces to originCount being null; in that case the aggregated query runs
     * whatever where holds, and otherwise null goes back to query.
     */
    private Cursor realQuery(SQLiteDatabase db,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String where, String originCount,
            String sectionType) {
        Cursor cursor = null;
        if (where == null && originCount == null || where != null
                && originCount == null) {
            cursor = db.rawQuery(buildMessageVoteQuery(projection,
                    selection, sortOrder), selectionArgs);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return getMessageType(uri);
    }

    /**
     * Gives dir MIME types for collection codes and item types for id codes, each built from the
     * table or URI path name; MESSAGE_VOTE is reported as an item type.
     */
    private String getMessageType(Uri uri) {
        int match = findMatch(uri, "getType");
        String type = null;
        switch (match) {
        case MESSAGE_BASE:
            type = "vnd.android.cursor.dir/" + TABLE_NAMES.get(MESSAGE_BASE);
            break;
        case MESSAGE_ID:
            type = "vnd.android.cursor.item/" + TABLE_NAMES.get(MESSAGE_BASE);
            break;
        case MESSAGE_NORMAL:
            type = "vnd.android.cursor.dir/circleNormalMessage";
            break;
        case MESSAGE_NORMAL_ID:
            type = "vnd.android.cursor.item/circleNormalMessage";
            break;
        case MESSAGE_ANONYMOUS:
            type = "vnd.android.cursor.dir/circleAnonymousMessage";
            break;
        case MESSAGE_ANONYMOUS_ID:
            type = "vnd.android.cursor.item/circleAnonymousMessage";
            break;

        case MESSAGE_VOTE:
            type = "vnd.android.cursor.item/circleMessageVote";
            break;

            // Vote
        case VOTE_BASE:
            type = "vnd.android.cursor.dir/" + TABLE_NAMES.get(VOTE_BASE);
            break;
        case VOTE_ID:
            type = "vnd.android.cursor.item/" + TABLE_NAMES.get(VOTE_BASE);
            break;

            // VoteOption
        case VOTE_OPTION_BASE:
            type = "vnd.android.cursor.dir/" + TABLE_NAMES.get(VOTE_OPTION_BASE);
            break;
        case VOTE_OPTION_ID:
            type = "vnd.android.cursor.item/" + TABLE_NAMES.get(VOTE_OPTION_BASE);
            break;

            // Operation
        case OPERATION_BASE:
            type = "vnd.android.cursor.dir/" + TABLE_NAMES.get(OPERATION_BASE);
            break;
        case OPERATION_BASE_ID:
            type = "vnd.android.cursor.item/" + TABLE_NAMES.get(OPERATION_BASE);
            break;

            // CIRCLE CONTACT
            case CONTACT_BASE:
                type = "vnd.android.cursor.dir/" + TABLE_NAMES.get(CONTACT_BASE);
                break;
            case CONTACT_BASE_ID:
                type = "vnd.android.cursor.item/" + TABLE_NAMES.get(CONTACT_BASE);
                break;

            case FEED_AD_BASE:
                type = "vnd.android.cursor.dir/" + TABLE_NAMES.get(FEED_AD_BASE);
                break;
        default:
            break;
        }
        return type;
    }

    /**
     * Picks a content URI for the code, inserts into the table from the base index, and returns
     * that URI with the new row id appended; for codes with a path id, the id in the path plays no
     * part in the insert.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri contentResolverUri = null;
        int match = findMatch(uri, "insert");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        int base = match >> BASE_SHIFT;
        String table = TABLE_NAMES.valueAt(base);
        // Defaults to the message URI, and the switch overrides it for the other registered codes.
        contentResolverUri = CircleContent.CircleMessage.CONTENT_URI;
        try{
            long id = 0;
            switch (match) {
                case MESSAGE_ID:
                case MESSAGE_BASE:
                    contentResolverUri = CircleContent.CircleMessage.CONTENT_URI;
                    break;
                case MESSAGE_NORMAL:
                case MESSAGE_NORMAL_ID:
                    contentResolverUri = CircleContent.CircleNormalMessage.CONTENT_URI;
                    break;
                case MESSAGE_ANONYMOUS:
                case MESSAGE_ANONYMOUS_ID:
                    contentResolverUri = CircleContent.CircleAnonymousMessage.CONTENT_URI;
                    break;
                case VOTE_BASE:
                case VOTE_ID:
                    contentResolverUri = CircleContent.Vote.CONTENT_URI;
                    break;
                case VOTE_OPTION_BASE:
                case VOTE_OPTION_ID:
                    contentResolverUri = CircleContent.VoteOption.CONTENT_URI;
                    break;
                case OPERATION_BASE:
                case OPERATION_BASE_ID:
                    contentResolverUri = CircleContent.Operation.CONTENT_URI;
                    break;
                case CONTACT_BASE:
                case CONTACT_BASE_ID:
                    contentResolverUri = CircleContent.CircleContact.CONTENT_URI;
                    break;
                case FEED_AD_BASE:
                    contentResolverUri = CircleContent.CircleFeedAd.CONTENT_URI;
                    break;
                default:
                    break;
            }

            // Contacts that carry remoteUrl replace any conflicting row, while the rest abort on
            // conflict; a feed ad insert is followed by pruning old ads.
            switch (match) {
                case CONTACT_BASE:
                case CONTACT_BASE_ID:
                    if (values.containsKey("remoteUrl")) {
                        id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_ABORT);
                    }
                    break;
                case FEED_AD_BASE:
                    id = db.insert(table, null, values);
                    //remove ad earlier than 3 days
                    cleanOldAds();
                    break;
                default:
                    // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the
                    // returned URI then ends in -1 rather than being null.
                    id = db.insert(table, null, values);
                    break;
            } 

            // For example, a vote inserted as row 12 returns the vote content URI with /12
            // appended.
            Uri uriWithId = ContentUris.withAppendedId(contentResolverUri, id);
            return uriWithId;
        } catch (Exception e) {
            // Any exception thrown by the insert is swallowed and reported as null.
            return null;
        }
    }

    private void cleanOldAds() {
        // 72 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in int arithmetic before the
        // subtraction widens it to long.
        long time = System.currentTimeMillis() - 72 * 60 * 60 * 1000;
        // The cutoff is written into the WHERE text as a literal, so no selection arguments are
        // needed.
        String where = "timestamp" + "<" + time;
        try {
            // Deletes through the content resolver rather than the database handle, so it needs
            // mContext from onCreate; a failure is ignored and the insert result stands.
            mContext.getContentResolver().delete(CircleContent.CircleFeedAd.CONTENT_URI, where, null);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Codes with no case below, such as MESSAGE_BASE, VOTE_BASE, MESSAGE_ANONYMOUS and
     * FEED_AD_BASE, delete using the caller's selection plus any ids parameter.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = findMatch(uri, "delete");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        int base = match >> BASE_SHIFT;
        String id;
        String table = TABLE_NAMES.valueAt(base);
        id = uri.getQueryParameter(CircleContent.PARAMETER_IDS);
        if (id != null) {
            selection = whereWithId(id, selection);
        }
        try {
            switch (match) {
                case MESSAGE_ID:
                case MESSAGE_ANONYMOUS_ID:
                case VOTE_ID:
                case VOTE_OPTION_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    break;

                case MESSAGE_NORMAL:
                    selection = whereWithType(1, selection);
                    break;

                case MESSAGE_NORMAL_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    // The type test wraps the id clause, e.g. id 5 and no selection give type=1
                    // AND (_id in(5) ).
                    selection = whereWithType(1, selection);

                    break;
                case OPERATION_BASE:
                case CONTACT_BASE:
                    break;
                case OPERATION_BASE_ID:
                case CONTACT_BASE_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    break;
            }
            // Returns the number of rows removed; with a null selection, SQLiteDatabase.delete
            // removes every row of the table.
            return db.delete(table, selection, selectionArgs);
        } catch (Exception e) {
            // Errors are logged and reported as zero rows deleted, the same value as when no rows
            // matched.
            LogUtils.e(TAG, "delete error", e);
            return 0;
        }
    }

    /**
     * Narrows the selection the same way delete does; collection codes fall to default and update
     * by the caller's selection plus any ids parameter, and any exception is reported as zero rows
     * changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        int match = findMatch(uri, "update");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        int base = match >> BASE_SHIFT;
        String id;
        String table = TABLE_NAMES.valueAt(base);
        id = uri.getQueryParameter(CircleContent.PARAMETER_IDS);
        if (id != null) {
            selection = whereWithId(id, selection);
        }
        int result = 0;
        try{
            switch (match) {

                case MESSAGE_ID:
                case VOTE_ID:
                case VOTE_OPTION_ID:
                case MESSAGE_ANONYMOUS_ID:
                case OPERATION_BASE_ID:
                case CONTACT_BASE_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    break;

                case MESSAGE_NORMAL:
                    selection = whereWithType(1, selection);
                    break;

                case MESSAGE_NORMAL_ID:
                    id = uri.getPathSegments().get(1);
                    selection = whereWithId(id, selection);
                    selection = whereWithType(1, selection);
                    break;

                default:
                    break;
            }
            result = db.update(table, values, selection, selectionArgs);
        } catch(Exception e) {
            return 0;
        }
        return result;
    }


    /**
     * Builds an _id IN list from comma-separated ids, trimming each one and skipping blanks; each
     * is parsed as a long, so a non-numeric piece throws NumberFormatException and only parsed
     * numbers are written. For example, "3, ,7" with selection "read=0" gives "_id in(3,7)  AND
     * (read=0)", and all-blank input gives "_id in() ". The parentheses keep OR terms in the
     * selection from escaping the id test.
     */
    private static String whereWithId(String id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("_id in(");
        boolean first = true;
        for (String part : id.split(",")) {
            String value = part.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            sb.append(Long.parseLong(value));
            first = false;
        }
        sb.append(") ");
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Prefixes type=N and wraps any existing selection in parentheses so its OR terms stay inside,
     * e.g. 1 with "a=1 OR b=2" gives type=1 AND (a=1 OR b=2).
     */
    private static String whereWithType(int type, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("type");
        sb.append("=");
        sb.append(type);
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Clears the circle preferences and then the circle tables through CircleDBHelper; it relies
     * on mContext, so it must run after onCreate.
     */
    public static void deleteCircleData() {
        // 删除本地偏好设置
        CirclePreference.getPreferences(mContext).deleteCirclePreference();
        CircleDBHelper.deleteCircleData(getDatabase(mContext));
    }
}
