/*
 * Maps rows of the circle content provider's tables to plain Java objects and back, with one
 * nested subclass per table and nested interfaces naming the columns. Each subclass reads a cursor
 * row into fields by fixed column position in restore(Cursor) and writes fields back as a row in
 * toContentValues(). The shared base methods insert, update, delete, count and look up rows
 * through the ContentResolver. init(Context) must run first: it sets the static authority and base
 * URI, then each subclass's CONTENT_URI, which the constructors copy into mBaseUri. Saving a
 * vote-type message cascades to its Vote and that Vote's VoteOption rows; deleting one also
 * removes its Operation rows.
 */
package com.velberia.circle.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.emailcommon.provider.ProviderUnavailableException;
import com.google.android.mail.common.base.Strings;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;

/**
 * 
 * @todo 圈子数据库封装
 * 
 */
public abstract class CircleContent {
    /**
     * 圈子未保存到数据库前的Id
     */
    public static final int NOT_SAVED = -1;
    public static final int TYPE_COMPOSE_FAILURE = -1;
    public static final int TYPE_COMPOSE_SUCESS = 0;
    public static final int TYPE_COMPOSE_ING = -2;

    
    public static final int OPTION_CONTENT_TYPE_TEXT = 1;
    public static final int OPTION_CONTENT_TYPE_PIC = 2;
    public static final int OPTION_CONTENT_TYPE_AUDIO = 3;
    public static final int OPTION_CONTENT_TYPE_VIDEO = 4;
    
    public static final int OPTION_TYPE_SUBJECTIVE = 2;//主观题
    public static final int OPTION_TYPE_SELECTED = 1;//客观题
    
    public static final int QUESTION_TYPE_SINGLE_SELECTED = 1;
    public static final int QUESTION_TYPE_MULTIPLE_SELECTED = 2;
    public static final int QUESTION_TYPE_SUBJECTIVE  = 3;
    public static final int QUESTION_TYPE_MIXED = 4;

    public static final int TYPE_OPERATION_PRAISE = 1;
    public static final int TYPE_OPERATION_COMMENT = 2;
    public static final int TYPE_OPERATION_VOTE = 3;
    public static final int TYPE_OPERATION_UNPRAISE = 4;
    public static final int TYPE_OPERATION_UNCOMMENT = 5;
    public static final int MAX_MESSAGE_TYPE_COUNT = 6;
    /**
     * 发布的状态
     */
    public static final int MESSAGE_STATUS_PUBLISH = 0;
    /**
     * 删除状态
     */
    public static final int MESSAGE_STATUS_DELETE = 2;
    
    
    /**
     * Message type codes held in CircleMessage.mType. Of these, only MESSAGE_TYPE_VOTE changes
     * behaviour in this class: it selects the vote cascade in CircleMessage.save and
     * CircleMessage.delete.
     */
    public static final int MESSAGE_TYPE_BASE = 0;
    public static final int MESSAGE_TYPE_NORMAL = 1;
    public static final int MESSAGE_TYPE_VOTE = 2;
    public static final int MESSAGE_TYPE_ANONYMOUS = 3;
    public static final int MESSAGE_TYPE_COMMON = 4;
    public static final int MESSAGE_TYPE_TOP_LINE = 5;
    public static final int MESSAGE_TYPE_MAN = 6;
    public static final int MESSAGE_TYPE_READING = 7;
    public static final int MESSAGE_TYPE_MILITARY = 8;
    public static final int MESSAGE_TYPE_JOKE = 9;
    public static final int MESSAGE_TYPE_BAGUA = 10;
    public static final int MESSAGE_TYPE_YOUFULI = 11;
    public static final int MESSAGE_TYPE_WEB = 100;
    public static final int MESSAGE_TYPE_DYNAMIC = 101;

    /**
     * Set by init(Context) and null until then. Every nested CONTENT_URI is built by concatenating
     * a table path onto BASE_CONTENT_URI, so init must run before any of those URIs is built.
     */
    public static String AUTHORITY;
    public static Uri BASE_CONTENT_URI;
    private static String EMAIL_PACKAGE_NAME;

    /**
     * 数据库记录id
     */
    public long mId = -1;

    /**
     * 数据库uri
     */
    public Uri mBaseUri;
    /**
     * Cache for getUri(). It is built once from mBaseUri and mId and is not rebuilt if either
     * changes afterwards.
     */
    private Uri mUri;

    private static final String TAG = "CircleContent";
    /**
     * 查询记录个数列
     */
    public static final String[] COUNT_COLUMNS = new String[] { "count(*)" };

    /**
     * 传入@IgnoreAutodoc uri
     */
    public static String PARAMETER_LIMIT = "limit";
    /**
     * 传入@IgnoreAutodoc uri id
     */
    public static String PARAMETER_IDS = "ids";
    /**
     * 排序 降序
     */
    public static String DESC = " desc ";
    /**
     * 排序 升序
     */
    public static String ASC = " asc ";
    /**
     * 查询类型
     */
    public static String MESSAGE_QUERY_TYPE = "message_query_type";
    /**
     * 查询今天我的所有圈子
     */
    public static String MINE_QUERY_TODAY = "1";
    /**
     * 查询以前我的所有圈子
     */
    public static String MINE_QUERY_PAST = "2";
    /**
     * 查询以前他人的所有圈子
     */
    public static String OTHER_QUERY_PAST = "4";
    /**
     * 查询今天他人的所有圈子
     */
    public static String OTHER_QUERY_TODAY = "5";
    /**
     * 查询今天所有圈子
     */
    public static String ALL_QUERY_TODAY = "6";
    public static String ORIGIN_COUNT = "origin_count";
    /**
     * 查询前limit条记录的type
     */
    public static String SECTION_TYPE = "section_type";

    /**
     * 实现的具体圈子的还原
     * 
     * @param cursor
     */
    public abstract void restore(Cursor cursor);

    /**
     * 圈子转化为对应的ContentValues
     * 
     * @return
     */
    public abstract ContentValues toContentValues();

    /**
     * 是否已保存
     */
    public boolean isSaved() {
        // Compares against the literal -1 rather than NOT_SAVED. Both hold -1, so an object counts
        // as saved only after an id has been assigned.
        return mId != -1;
    }

    /**
     * 返回圈子Uri
     * 
     * @return
     */
    public Uri getUri() {
        if (mUri == null) {
            mUri = ContentUris.withAppendedId(mBaseUri, mId);
        }
        return mUri;
    }

    /**
     * 保存圈子
     * 
     * @param context 上下文参数
     * @param uri 目标插入地址
     */
    public Uri save(Context context, Uri uri) {
        // Refuses to insert an object that already has an id, so one instance cannot be inserted
        // twice. Use update or saveOrUpdate for rows that are already saved.
        if (isSaved()) {
            throw new UnsupportedOperationException();
        }
        // Inserts the subclass's toContentValues(). The uri argument, not mBaseUri, picks the
        // table, which lets each subclass pass its own CONTENT_URI.
        Uri res = context.getContentResolver().insert(uri, toContentValues());
        if (res != null) {
            mId = Long.parseLong(res.getPathSegments().get(1));
        }
        return res;
    }

    /**
     * 
     * 更新或者保存 优点 对于其它关联的对象 可以在 toContentValues()中创建新值就行
     * 
     * @param context
     * @param contentValues
     */
    public void saveOrUpdate(Context context, ContentValues contentValues) {
        // The update branch writes the caller's contentValues to getUri(). The insert branch
        // ignores them, writes toContentValues() to mBaseUri and drops the returned URI, so the
        // object still reports itself as unsaved afterwards.
        if (isSaved()) {
            context.getContentResolver().update(getUri(), contentValues, null,
                    null);
        } else {
            context.getContentResolver().insert(mBaseUri, toContentValues());
        }
    }

    /**
     * 更新
     * 
     * @param context 上下文
     * @param contentValues 新值
     * @return
     */
    public int update(Context context, ContentValues contentValues) {
        // Only saved rows can be updated. An unsaved object throws UnsupportedOperationException
        // rather than sending an update for id -1. The result is the row count the provider
        // reports.
        if (!isSaved()) {
            throw new UnsupportedOperationException();
        }
        return context.getContentResolver().update(getUri(), contentValues,
                null, null);
    }

    /**
     * 更新一条记录
     * 
     * @param context 上下文
     * @param baseUri 根Uri
     * @param id 记录id
     * @param contentValues 新值
     * @return
     */
    public static int update(Context context, Uri baseUri, long id,
            ContentValues contentValues) {
        // Addresses a row without needing an instance, by appending the id to baseUri. No
        // selection is added, so the id alone chooses the row.
        return context.getContentResolver().update(
                ContentUris.withAppendedId(baseUri, id), contentValues, null,
                null);
    }

    /**
     * 删除一条记录
     * 
     * @param context 上下文
     * @param baseUri 根Uri
     * @param id 记录id
     * @return
     */
    public static int delete(Context context, Uri baseUri, long id) {
        // Removes the row whose id is appended to baseUri, with no further selection.
        // CircleMessage.delete builds on this and adds the cascades to votes, options and
        // operations.
        return context.getContentResolver().delete(
                ContentUris.withAppendedId(baseUri, id), null, null);
    }

    /**
     * 查询指定条件的记录个数
     * 
     * @param context 上下文
     * @param uri 指定的Uri地址
     * @param selection where条件语句
     * @param selectionArgs where参数
     * @return
     */
    public static int count(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        // Queries count(*) with the given filter and reads the first row. The 0L argument is
        // passed as the default for a missing row, and the long result is narrowed with
        // intValue().
        return Utility.getFirstRowLong(context, uri, COUNT_COLUMNS,
                selection, selectionArgs, null, 0, 0L).intValue();
    }

    /**
     * 查询所有记录的个数
     * 
     * @param context 上下文
     * @param uri 指定的Uri地址
     * @return
     */
    public static int count(Context context, Uri uri) {
        // Counts every row at the URI by passing a null selection and no arguments.
        return count(context, uri, null, null);
    }

    /**
     * 查询一条记录
     * 
     * @param context 上下文
     * @param klass 记录对应类
     * @param contentUri 根Uri
     * @param contentProjection 查询列
     * @param id 查询id
     * @return
     */
    public static <T extends CircleContent> T restoreContentWithId(
            Context context, Class<T> klass, Uri contentUri,
            String[] contentProjection, long id) {
        CircleContent content = null;
        Uri u = ContentUris.withAppendedId(contentUri, id);
        // Queries the single row addressed by id using the caller's projection. That projection
        // must put _id first, because getContent reads column 0 as the id.
        Cursor c = context.getContentResolver().query(u, contentProjection,
                null, null, null);
        // A null cursor is treated as an unreachable provider and thrown as
        // ProviderUnavailableException, so it is not confused with a missing row.
        if (c == null) {
            throw new ProviderUnavailableException();
        }
        try {
            // Only the first row is used, and an id that matches nothing returns null. The finally
            // block closes the cursor on both paths, including when getContent throws.
            if (c.moveToFirst()) {
                return CircleContent.getContent(c, klass);
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * 获取Cursor指向的C记录对应的Pojo对象
     * 
     * @param cursor 数据库查询Cursor指针
     * @param klass 记录C对应的java pojo 类
     * @return 对应的对象
     */
    public static <T extends CircleContent> T getContent(Cursor cursor,
            Class<T> klass) {
        CircleContent content = null;
        try {
            // Needs a public no-argument constructor; in the subclasses here that constructor also
            // sets mBaseUri from the class's CONTENT_URI. An instantiation or access failure
            // prints a stack trace and ends in a null return, so callers must check for null.
            content = (CircleContent) klass.newInstance();
            // Column 0 is taken as the id before restore runs. The restore implementations here
            // also read column 0, so the projection must keep _id first.
            content.mId = cursor.getLong(0);
            content.restore(cursor);
            return (T) content;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public synchronized static void init(final Context context) {
        EMAIL_PACKAGE_NAME = context.getPackageName();
        AUTHORITY = EMAIL_PACKAGE_NAME + ".provider.Circle";
        BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        // The subclass init calls read BASE_CONTENT_URI, so they must stay after it is set.
        // CircleContact and CircleFeedAd are not called here: their static final CONTENT_URI is
        // fixed when each class is first loaded, which must happen after this method.
        CircleMessage.init();
        Vote.init();
        VoteOption.init();
        CircleNormalMessage.init();
        CircleAnonymousMessage.init();
        Operation.init();
    }

    /**
     * 圈子消息
     * 
     */
    public static class CircleMessage extends CircleContent implements
            CircleMessageColumns, Parcelable {

        /**
         * Bit flags stored in mFlags: bit 0 praised, bit 1 voted, bit 2 commented, bit 3 receiver.
         * updatePraiseAndCommentCount also ORs the vote choice into the bits from bit 4 upward.
         */
        public static final int FLAG_PRAISED = 0x1;
        public static final int FLAG_VOTED = 0x2;
        public static final int FLAG_COMMENT = 0x4;
        public static final int FLAG_RECEIVER = 0x8;
        public static final int MY_VOTE_FLAG = 0x4;

        public long mServerID;

        public String mUserName;
        public long mCreateTime;
        public long mUpdateTime;
        public String mContent;
        public int mPraiseCount = 0;
        public int mCommentsCount = 0;
        public int mRelayCount = 0;
        /**
         * Comment and praise text are filled only by restoreWithMessageVoteCursor. Neither
         * toContentValues nor the parcel methods carry them.
         */
        public String mCommentsContent;
        public String mPraiseContent;
        public int mStatus;
        public String mPictureUrl;
        public String mVideoUrl;
        public String mTitle;
        public String mUrl;
        public int mType;
        public int mFlags;
        public int mShareCount;
        public int mPriority;
        public int mFlagShown=0;

        /**
         * The Vote attached to a vote message. Marking it transient affects only Java
         * serialization, because writeToParcel writes it explicitly. It is filled by
         * restoreWithMessageVoteCursor or restoreLatestMessage, and it drives the vote cascade in
         * save and saveOrUpdate.
         */
        public transient Vote mVote;
        

        /**
         * Both are set by init(). MESSAGE_VOTE_CONTENT_URI is read with
         * MessageVoteColumn.CONTENT_PROJECTION rather than this class's projection.
         */
        public static Uri CONTENT_URI;
        public static Uri MESSAGE_VOTE_CONTENT_URI;
        public static final String TABLE_NAME ="circleMessage";

        /**
         * Positions inside CONTENT_PROJECTION. restore, filterCursor and getCicleMessageContent
         * read by these positions, so the index constants and the projection must change together.
         */
        public static final int ID_INDEX = 0;
        public static final int SERVER_ID_INDEX = 1;
        public static final int USERNAME_INDEX = 2;
        public static final int CREATE_TIME_INDEX = 3;
        public static final int UPDATE_TIME_INDEX = 4;
        public static final int CONTENT_INDEX = 5;
        public static final int PRAISE_COUNT_INDEX = 6;
        public static final int COMMENTS_COUNT_INDEX = 7;
        public static final int PICTURE_URL_INDEX = 8;
        public static final int VIDEO_URL_INDEX = 9;
        public static final int TYPE_INDEX = 10;
        public static final int FLAGS_INDEX = 11;
        public static final int SHARE_COUNT_INDEX = 12;
        public static final int WEB_URL_INDEX = 13;
        public static final int TITLE_INDEX=  14;
        public static final int PRIORITY_INDEX = 15;
        public static final int FLAG_SHOWN_INDEX = 16;
        
        /**
         * Declares 17 columns with _id first. toContentValues writes the other 16, so an inserted
         * row and a restored object cover the same set of columns.
         */
        public static final String[] CONTENT_PROJECTION = new String[] { ID, // 0
                SERVER_ID, // 1
                USERNAME, // 2
                CREATE_TIME, // 3
                UPDATE_TIME, // 4
                CONTENT, // 5
                PRAISE_COUNT, // 6
                COMMENTS_COUNT, // 7
                PICTURE_URL, // 8
                VIDEO_URL, // 9
                TYPE, // 10
                FLAGS, // 11
                SHARE_COUNT, // 12
                WEB_URL, // 13
                ARTICAL_TITLE, // 14
                ARTICAL_PRIORITY, // 15
                FLAG_SHOWN
        };

        /**
         * Lists every position from 0 to 16 of CONTENT_PROJECTION, in order.
         */
        public static final int[] ID_INDEX_PROJECTION = new int[] { 0, 1, 2, 3, 4, 5,
                6, 7, 8, 9, 10, 11, 12, 13, 14, 15,16 };

        /**
         * Appends the table paths to BASE_CONTENT_URI. CircleContent.init calls this after the
         * base URI is set.
         */
        public static void init() {
            CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/circleMessage");
            MESSAGE_VOTE_CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/circleMessageVote");
        }

        /**
         * Copies the current CONTENT_URI, so an instance created before init has a null mBaseUri.
         * Subclass constructors run after this one and replace it with their own table URI.
         */
        public CircleMessage() {
            mBaseUri = CONTENT_URI;
        }

        /**
         * Looks a row up by _id through restoreContentWithId. A missing row gives null, and an
         * unreachable provider throws.
         */
        public static CircleMessage restoreMessageWithId(Context context,
                long id) {
            return restoreContentWithId(context, CircleMessage.class,
                    CONTENT_URI, CONTENT_PROJECTION, id);

        }

        /**
         * 返回实例 保证开关闭Cursor
         * 
         * @param context
         * @param url
         * @return
         */
        public static CircleMessage restoreMessageWithUrl(Context context,
                String url) {
            // Matches on the web URL column with a bound argument, so the URL needs no escaping.
            // When several rows share the URL, only the first one returned is used.
            String selection = "(" + CircleMessageColumns.WEB_URL + "=? )";
            Cursor c = context.getContentResolver().query(CONTENT_URI,
                    CircleMessage.CONTENT_PROJECTION, selection,
                    new String[] { url }, null);
            try {
                if (c != null && c.moveToFirst()) {
                    CircleMessage circleMessage = new CircleMessage();
                    // restore reads _id from column 0 itself, so the id is set without going
                    // through getContent.
                    circleMessage.restore(c);
                    return circleMessage;
                }
                return null;
            } catch (Exception e) {
                // Any exception is logged and turned into a null result. The finally block closes
                // the cursor on every path, including the early returns.
                LogUtils.e(TAG, "restoreMessageWithUrl error.", e);
            } finally {
                if (c != null)
                    c.close();
            }
            return null;
        }

        public static CircleMessage restoreMessageWithServerId(Context context,
                long serverID) {
            // The same lookup by server id. The long is bound as its decimal string, so 9001
            // becomes "9001".
            String selection = "(" + CircleMessageColumns.SERVER_ID + "=? )";
            Cursor c = context.getContentResolver().query(CONTENT_URI,
                    CircleMessage.CONTENT_PROJECTION, selection,
                    new String[] { String.valueOf(serverID) }, null);
            try {
                if (c != null && c.moveToFirst()) {
                    return CircleContent.getContent(c, CircleMessage.class);
                }
                return null;
            } catch (Exception e) {
                LogUtils.e(TAG, "restoreMessageWithServerId error.", e);
            } finally {
                if (c != null)
                    c.close();
            }
            return null;
        }

        /**
         * Reads one row of the MessageVoteColumn layout by local _id. That single row fills the
         * message and, through restoreWithMessageVoteCursor, its Vote and options. No row gives
         * null, and so does any exception.
         */
        public static CircleMessage restoreMessageVoteWithId(Context context,
                long id) {
            CircleMessage circleMessage = null;
            Cursor c = null;
            try {
                c = context.getContentResolver().query(
                        MESSAGE_VOTE_CONTENT_URI,
                        MessageVoteColumn.CONTENT_PROJECTION, "_id=? ",
                        new String[] { String.valueOf(id) }, null);
                if (c != null && c.moveToFirst()) {
                    circleMessage = new CircleMessage();
                    circleMessage.restoreWithMessageVoteCursor(c);
                }
                return circleMessage;
            } catch (Exception e) {
                LogUtils.e(TAG, "restoreMessageVoteWithId error.", e);
            } finally {
                if (c != null)
                    c.close();
            }
            return null;
        }

        /**
         * Unlike restoreMessageVoteWithId, the empty case returns null directly from inside the
         * try. The instance created before the query is returned only when a row was found.
         */
        public static CircleMessage restoreMessageVoteWithServerId(
                Context context, long serverID) {
            Cursor c = null;
            try {
                CircleMessage circleMessage = new CircleMessage();
                c = context.getContentResolver().query(
                        MESSAGE_VOTE_CONTENT_URI,
                        MessageVoteColumn.CONTENT_PROJECTION, "serverId=? ",
                        new String[] { String.valueOf(serverID) }, null);
                if (c != null && c.moveToFirst()) {
                    circleMessage.restoreWithMessageVoteCursor(c);
                } else {
                    return null;
                }
                return circleMessage;
            } catch (Exception e) {
                LogUtils.e(TAG, "restoreMessageVoteWithServerId error.", e);
            } finally {
                if (c != null)
                    c.close();
            }
            return null;
        }

        /**
         * Writes the 16 stored columns and leaves out _id, so on insert the provider assigns the
         * id. Relay count, comment and praise text and mVote are not part of this row.
         */
        @Override
        public ContentValues toContentValues() {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SERVER_ID, mServerID);
            contentValues.put(USERNAME, mUserName);
            contentValues.put(CREATE_TIME, mCreateTime);
            contentValues.put(UPDATE_TIME, mUpdateTime);
            contentValues.put(CONTENT, mContent);
            contentValues.put(PRAISE_COUNT, mPraiseCount);
            contentValues.put(COMMENTS_COUNT, mCommentsCount);
            contentValues.put(PICTURE_URL, mPictureUrl);
            contentValues.put(VIDEO_URL, mVideoUrl);
            contentValues.put(TYPE, mType);
            contentValues.put(FLAGS, mFlags);
            contentValues.put(SHARE_COUNT, mShareCount);
            contentValues.put(WEB_URL, mUrl);
            contentValues.put(ARTICAL_TITLE, mTitle);
            contentValues.put(ARTICAL_PRIORITY, mPriority);
            contentValues.put(FLAG_SHOWN, mFlagShown);
            return contentValues;
        }

        @Override
        public void restore(Cursor cursor) {
            // Reads all 17 positions, including _id. A cursor in MessageVoteColumn's layout has
            // different positions and must go through restoreWithMessageVoteCursor instead.
            mId = cursor.getInt(ID_INDEX);
            mServerID = cursor.getLong(SERVER_ID_INDEX);
            mUserName = cursor.getString(USERNAME_INDEX);
            mCreateTime = cursor.getLong(CREATE_TIME_INDEX);
            mUpdateTime = cursor.getLong(UPDATE_TIME_INDEX);
            mContent = cursor.getString(CONTENT_INDEX);
            mPraiseCount = cursor.getInt(PRAISE_COUNT_INDEX);
            mCommentsCount = cursor.getInt(COMMENTS_COUNT_INDEX);
            mPictureUrl = cursor.getString(PICTURE_URL_INDEX);
            mVideoUrl = cursor.getString(VIDEO_URL_INDEX);
            mType = cursor.getInt(TYPE_INDEX);
            mFlags = cursor.getInt(FLAGS_INDEX);
            mShareCount =  cursor.getInt(SHARE_COUNT_INDEX);
            mUrl = cursor.getString(WEB_URL_INDEX);
            mTitle = cursor.getString(TITLE_INDEX);
            mPriority = cursor.getInt(PRIORITY_INDEX);
            mFlagShown = cursor.getInt(FLAG_SHOWN_INDEX);
        }

        /**
         * Fills the message from a row in MessageVoteColumn.CONTENT_PROJECTION layout. Update
         * time, video URL and relay count are not in that layout and keep their previous values.
         */
        public void restoreWithMessageVoteCursor(Cursor cursor) {
            mId = cursor.getLong(MessageVoteColumn.ID_INDEX);
            mServerID = cursor.getLong(MessageVoteColumn.SERVER_ID_INDEX);
            mUserName = cursor.getString(MessageVoteColumn.USER_NAME_INDEX);
            mContent = cursor.getString(MessageVoteColumn.SUBJECT_INDEX);
            mPraiseContent = cursor.getString(MessageVoteColumn.PRAISE_USERS_INDEX);
            mPraiseCount = cursor.getInt(MessageVoteColumn.PRAISE_COUNT_INDEX);
            mCommentsContent = cursor.getString(MessageVoteColumn.COMMENTS_INDEX);
            mCommentsCount = cursor.getInt(MessageVoteColumn.COMMENT_COUNT_INDEX);
            mCreateTime = cursor.getLong(MessageVoteColumn.CREATE_TIME_INDEX);
            mFlags = cursor.getInt(MessageVoteColumn.FLAGS_INDEX);
            mType = cursor.getInt(MessageVoteColumn.TYPE_INDEX);
            // The Vote is built from the same row. Its mMessageID is this row's _id, and its
            // options come from the packed option text column.
            mVote = new Vote();
            mVote.restoreWithMessageCursor(cursor);
            mTitle = cursor.getString(MessageVoteColumn.ARTICAL_TITLE_INDEX);
            mPictureUrl = cursor.getString(MessageVoteColumn.PICTURE_URL_INDEX);
            mShareCount =  cursor.getInt(MessageVoteColumn.SHARE_COUNT_INDEX);
            mUrl = cursor.getString(MessageVoteColumn.WEB_URL_INDEX);
            mTitle = cursor.getString(MessageVoteColumn.ARTICAL_TITLE_INDEX);
            mPriority = cursor.getInt(MessageVoteColumn.PRIORITY_INDEX);
            mFlagShown = cursor.getInt(MessageVoteColumn.FLAG_SHOWN_INDEX);
        }


        /**
         * 更新点赞数、评论数及对应的标志位
         * 
         * @param context
         * @param uri
         * @param message
         * @param updateCommentCount 1 设置评论标志，-1 清除
         * @param updatePraiceCount 1 设置点赞标志，-1 清除
         * @param update 1 设置投票标志，-1 清除
         * @param choice 投票选项，写入标志位第4位起
         * @return
         */
        public static int updatePraiseAndCommentCount(Context context, Uri uri,
                CircleMessage message, int updateCommentCount,
                int updatePraiceCount, int update, int choice) {
            // Praise and comment counts are copied from the message exactly as the caller left
            // them; only the flags are worked out here. Each switch argument sets its bit for 1,
            // clears it for -1 and leaves it alone for any other value. The message's mFlags
            // changes in place before the write, so the caller sees the new flags even when the
            // update fails.
            try {
                ContentValues cv = new ContentValues();
                cv.put(PRAISE_COUNT, message.mPraiseCount);
                cv.put(COMMENTS_COUNT, message.mCommentsCount);
                if (update == 1) {
                    message.mFlags |=  FLAG_VOTED;
                    // The choice is ORed in from bit 4 upward and is not removed when the vote bit
                    // is cleared, so earlier choice bits stay set. Example: flags 0, update 1 and
                    // choice 3 give 0x2 | 0x30 = 0x32; with updateCommentCount 1 this becomes
                    // 0x36, stored as 54.
                    message.mFlags |= (choice << 4);
                } else if (update == -1) {
                    message.mFlags &= ~FLAG_VOTED;
                }
                
                if (updateCommentCount == 1) {
                    message.mFlags |= FLAG_COMMENT;
                } else if (updateCommentCount == -1) {
                    message.mFlags &=  ~FLAG_COMMENT;
                }

                if (updatePraiceCount == 1) {
                    message.mFlags |= FLAG_PRAISED;
                } else if (updatePraiceCount == -1) {
                    message.mFlags &= ~FLAG_PRAISED;
                }
                cv.put(FLAGS, message.mFlags);
                // uri must name the target row itself, because no selection is passed. Any
                // exception, including one from the provider, is reported as 0 rows updated.
                return context.getContentResolver().update(uri, cv, null, null);
            } catch (Exception e) {
                return 0;
            }

        }

        /**
         * 返回CircleMessage
         * 
         * @param context
         * @return
         */
        public static CircleMessage restoreLatestMessage(Context context) {
            // Sorts by send time newest first, then by lower priority value, then by lower type,
            // and keeps only the first row.
            Cursor c = context.getContentResolver().query(CONTENT_URI,
                    CircleMessage.CONTENT_PROJECTION, null, null,
                    CREATE_TIME + " DESC ," + ARTICAL_PRIORITY + " ASC ," + TYPE + " ASC ");
            CircleMessage circleMessage = null;
            try {
                if (c != null && c.moveToFirst()) {
                    circleMessage = new CircleMessage();
                    circleMessage.restore(c);
                    // Attaches the Vote stored for this message id, or null when there is none.
                    // The id is narrowed to int for this lookup.
                    Vote vote = Vote.restoreVoteWithMessageId(context, (int)circleMessage.mId);
                    circleMessage.mVote = vote; 
                }
            }catch(Exception e){
                // Failures are printed, not rethrown. The result is null, or a message whose Vote
                // lookup may not have completed.
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return circleMessage;
        }

        /**
         * Reduces a cursor in CircleMessage.CONTENT_PROJECTION order to one row appended to
         * newCursor. Lowest flag_shown wins, ties go to the lowest priority, then to the latest
         * send time. Example: rows (flag 1, priority 0, time 100), (0, 2, 50) and (0, 2, 80)
         * select the third. The second beats the first on flag; the third ties the second on flag
         * and priority and wins on time. A null or empty cursor adds nothing.
         */
        private static void filterCursor(MatrixCursor newCursor, Cursor cursor) {
            if (cursor != null && cursor.moveToFirst()) {
                Object[] compare = getCicleMessageContent(cursor);

                // On the first pass the first row is compared with itself and stays selected. A
                // later row replaces the current choice only when it is strictly better, so among
                // complete ties the earliest row is kept.
                do {
                    int tmpPriority = cursor.getInt(PRIORITY_INDEX);
                    int tmpFlag = cursor.getInt(FLAG_SHOWN_INDEX);
                    long tmpCreatTime = cursor.getLong(CREATE_TIME_INDEX);
                    if (tmpFlag < (Integer) compare[16]) {
                        compare =  getCicleMessageContent(cursor);
                    } else if (tmpFlag == (Integer)compare[16]) {
                        if (tmpPriority < (Integer)compare[15]) {
                            compare = getCicleMessageContent(cursor);
                        } else if (tmpPriority == (Integer)compare[15]) {
                            if(tmpCreatTime > (Long)compare[3]){
                                compare = getCicleMessageContent(cursor);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                newCursor.addRow(compare);
            }
        }

        /**
         * Copies the current row into boxed values in projection order. filterCursor casts
         * positions 15 and 16 to Integer and position 3 to Long, so the getter used at each of
         * those positions must keep that type.
         */
        private static Object[] getCicleMessageContent(Cursor row) {
            Object[] compare = new Object[] { row.getLong(0), row.getInt(1),
                    row.getString(2), row.getLong(3), row.getLong(4), row.getString(5),
                    row.getInt(6), row.getInt(7), row.getString(8), row.getString(9),
                    row.getInt(10), row.getInt(11), row.getInt(12), row.getString(13),
                    row.getString(14), row.getInt(15), row.getInt(16) };
            return compare;
        }

        /**
         * For a vote-type message that carries a Vote, inserts the message first, then the Vote
         * with the new message id and the message's server id; if the message insert fails, the
         * Vote is skipped. Any other message, including a vote type with no Vote, is inserted
         * alone.
         */
        public Uri save(Context context) {
            Uri messageUri = null;
            if (!isSaved()) {

            }
            if (mVote != null && mType==MESSAGE_TYPE_VOTE) {
                if (mVote != null) {
                    messageUri = super.save(context, CONTENT_URI);
                    if (messageUri != null) {
                        // The message id is read from path segment 1 of the insert URI, the same
                        // segment super.save has already parsed into mId.
                        mVote.mMessageID = Long.valueOf(messageUri
                                .getPathSegments().get(1));
                        mVote.mServerID = mServerID;
                        // Vote.save goes on to insert each of its options, so this one call writes
                        // the message, the vote and every option.
                        mVote.save(context);
                    }
                }
            }else{
                messageUri = super.save(context, CONTENT_URI);
            }
            return messageUri;
        }

        /**
         * A saved message is rewritten from toContentValues, and its Vote is then saved or
         * updated. An unsaved message goes through save(Context), which handles the vote cascade
         * itself. The photo step runs after either branch for any non-empty user name that
         * CircleUtils does not report as downloaded.
         */
        public void saveOrUpdate(Context context) {
            if (isSaved()) {
                update(context, toContentValues());
                if (mVote != null) {
                    mVote.saveOrUpdate(context);
                }
            } else {
                save(context);
            }
            if(!TextUtils.isEmpty(mUserName) && !CircleUtils.sectionPhotoDownloaded(mUserName)){
                CircleUtils.insertPhotoKey(context, mUserName);
                CircleUtils.addCircleSectionCache(mUserName);
            }
        }

        /**
         * Deletes the row through mBaseUri, so a subclass instance deletes from its own table. For
         * a vote type it also removes the votes and their options by message id, and for every
         * type it removes the operations whose parentID equals this id. The return value counts
         * only message rows.
         */
        public int delete(Context context) {
            int ret = delete(context, mBaseUri, mId);
            if (mType == MESSAGE_TYPE_VOTE) {
                Vote.deleteByMessageId(context, mId);
            }
            Operation.deleteByParentId(context, mId);
            return ret;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match createFromParcel exactly. Comment and praise text
            // are not carried, and mVote travels through writeParcelable using Vote.CREATOR.
            dest.writeLong(mId);
            dest.writeLong(mServerID);
            dest.writeString(mUserName);
            dest.writeLong(mCreateTime);
            dest.writeLong(mUpdateTime);
            dest.writeString(mContent);
            dest.writeInt(mPraiseCount);
            dest.writeInt(mCommentsCount);
            dest.writeInt(mRelayCount);
            dest.writeString(mPictureUrl);
            dest.writeString(mVideoUrl);
            dest.writeInt(mType);
            dest.writeInt(mFlags);
            dest.writeInt(mShareCount);
            dest.writeString(mUrl);
            dest.writeString(mTitle);
            dest.writeInt(mPriority);
            dest.writeInt(mFlagShown);
            dest.writeParcelable(mVote, flags);
        }

        public static final Parcelable.Creator<CircleMessage> CREATOR = new Parcelable.Creator<CircleMessage>() {
            @Override
            public CircleMessage createFromParcel(Parcel source) {
                // This class loader lets readParcelable find the nested Vote's creator. The Vote
                // read back may be null.
                ClassLoader cl = getClass().getClassLoader();
                CircleMessage message = new CircleMessage();
                message.mId = source.readLong();
                message.mServerID = source.readLong();
                message.mUserName = source.readString();
                message.mCreateTime = source.readLong();
                message.mUpdateTime = source.readLong();
                message.mContent = source.readString();
                message.mPraiseCount = source.readInt();
                message.mCommentsCount = source.readInt();
                message.mRelayCount = source.readInt();
                message.mPictureUrl = source.readString();
                message.mVideoUrl = source.readString();
                message.mType = source.readInt();
                message.mFlags = source.readInt();
                message.mShareCount = source.readInt();
                message.mUrl = source.readString();
                message.mTitle = source.readString();
                message.mPriority  = source.readInt();
                message.mFlagShown = source.readInt();
                message.mVote = (Vote) source
                        .readParcelable(cl);
                return message;
            }

            @Override
            public CircleMessage[] newArray(int size) {
                return new CircleMessage[size];
            }
        };
    }

    /**
     * 通常的圈子Message类型 数据库名字表为 circleNormalMessage
     * 
     */
    public static class CircleNormalMessage extends CircleMessage {
        /**
         * Shares CircleMessage's columns and methods but points at its own table through this URI,
         * which init() sets.
         */
        public static Uri CONTENT_URI;

        public static void init() {
            CONTENT_URI = Uri.parse(BASE_CONTENT_URI
                    + "/circleNormalMessage");
        }

        public CircleNormalMessage() {
            // Runs after the CircleMessage constructor, so it replaces mBaseUri with this table's
            // URI.
            mBaseUri = CONTENT_URI;
        }

        public static CircleNormalMessage restoreMessageWithId(Context context,
                long id) {
            // Reads with CircleMessage.CONTENT_PROJECTION, so this table must hold the same
            // columns in the same positions.
            return restoreContentWithId(context, CircleNormalMessage.class,
                    CONTENT_URI, CircleMessage.CONTENT_PROJECTION, id);

        }
    }

    /**
     * 匿名圈子 数据库名字为 circleAnonymousMessage
     * 
     */
    public static class CircleAnonymousMessage extends CircleMessage {
        public static Uri CONTENT_URI;

        public static void init() {
            CONTENT_URI = Uri.parse(BASE_CONTENT_URI
                    + "/circleAnonymousMessage");
        }

        public CircleAnonymousMessage() {
            // Runs after the CircleMessage constructor and replaces mBaseUri with the anonymous
            // table's URI.
            mBaseUri = CONTENT_URI;
        }

        public static CircleAnonymousMessage restoreMessageWithId(
                Context context, long id) {
            // Also uses CircleMessage.CONTENT_PROJECTION, so the same column layout is required
            // here.
            return restoreContentWithId(context, CircleAnonymousMessage.class,
                    CONTENT_URI, CircleMessage.CONTENT_PROJECTION, id);

        }
    }

    /**
     * 圈子消息的所有信息投票信息为可选 数据库名字表为 circleVote
     * 
     */
    public static class Vote extends CircleContent implements VoteColumns,
            Parcelable {

        public static Uri CONTENT_URI;
        public static final String TABLE_NAME = "circleVote";

        public long mServerID;

        public String mTopic;
        public long mMessageID;
        public long mDeadLine;
        /**
         * Cached sum of the option counts for getTotalVote. A value of 0 means it has not been
         * computed yet.
         */
        private int mTotalCount=0;
        public int mVoteLimit;
        public long mQuestionId;
        /**
         * Not written to the parcel. It is filled by restoreVoteWithMessageId,
         * restoreWithMessageCursor or the caller, and read by save, saveOrUpdate and the count
         * getters.
         */
        public transient ArrayList<VoteOption> mVoteOptions;

        /**
         * Cached highest option count for getMaxVotedCount. A value of 0 means it has not been
         * computed; setMaxVotedCount can override it.
         */
        private int mMaxVotedCount;

        /**
         * Index of the user's chosen option, -1 when none has been set. It is kept in memory and
         * in the parcel but not in the table.
         */
        private int myVoteItem = -1;

        /**
         * Held in memory only: neither toContentValues nor writeToParcel carries it.
         */
        private boolean voteExpired = false;

        public int getMaxVotedCount() {
            // Scans the options once and caches the highest count. Example: counts 3, 7 and 2 give
            // 7. When every count is 0 the cache stays at 0 and the scan repeats on each call, so
            // mVoteOptions must be non-null whenever the cache is 0.
            if (mMaxVotedCount != 0) {
                return mMaxVotedCount;
            }else{
                int res = 0;
                for(VoteOption option:mVoteOptions){
                    res = Math.max(option.mCount, res);
                }
                mMaxVotedCount = res;
                return mMaxVotedCount;
            }
        }

        public void setMaxVotedCount(int mMaxVotedCount) {
            // Overrides the cache. Passing 0 makes the next getMaxVotedCount call scan the options
            // again.
            this.mMaxVotedCount = mMaxVotedCount;
        }

        public static void init() {
            CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/circleVote");
        }

        /**
         * Positions inside CONTENT_PROJECTION that restore reads. Keep both lists in step when
         * adding a column.
         */
        public static final int ID_INDEX = 0;
        public static final int SERVER_ID_INDEX = 1;
        public static final int TOPIC_INDEX = 2;
        public static final int MESSAGE_ID_INDEX = 3;
        public static final int DEADLINE_INDEX = 4;

        public static final int VOTE_LIMIT_INDEX = 5;
        public static final int QUESTION_ID_INDEX = 6;
        public static final String[] CONTENT_PROJECTION = new String[] { ID, // 0
                SERVER_ID, // 1
                TOPIC, // 2
                MESSAGE_ID, // 3
                DEADLINE, // 4
                VOTE_LIMIT, // 5
                QUESTION_ID };// 6

        public static final String MESSAGE_ID_SELECTION = MESSAGE_ID
                + "=?";

        /**
         * Takes the first vote row for the message, then loads its options by the vote's local
         * _id. No row gives null; an exception is logged and also gives null.
         */
        public static Vote restoreVoteWithMessageId(Context context, int msgID) {
            Vote vote = null;
            Cursor c = context.getContentResolver().query(CONTENT_URI,
                    CONTENT_PROJECTION, MESSAGE_ID_SELECTION,
                    new String[] { String.valueOf(msgID) }, null);
            try {
                if (c != null && c.moveToFirst()) {
                    vote = CircleContent.getContent(c, Vote.class);
                    vote.mVoteOptions = VoteOption
                            .restoreVoteOptionsWithVoteId(context, vote.mId);
                }
                return vote;
            } catch (Exception e) {
                LogUtils.e(TAG, "restoreVoteWithMessageId error.", e);
            } finally {
                if (c != null)
                    c.close();
            }
            return null;
        }

        public static Vote restoreVoteWithId(Context context, long id) {
            return restoreContentWithId(context, Vote.class, CONTENT_URI,
                    CONTENT_PROJECTION, id);
        }

        public VoteOption getVoteItem(int index) {
            // Returns null for a null list or for an index at or past the end. Example: with 3
            // options, index 2 returns the third option and index 3 returns null. A negative index
            // reaches ArrayList.get, which throws.
            if (mVoteOptions != null && index<=mVoteOptions.size() && index <= mVoteOptions.size() - 1) {
                return mVoteOptions.get(index);
            }
            return null;
        }

        public int getTotalVote() {
            // Sums the option counts once and caches the sum. Example: counts 3, 7 and 2 give 12.
            // A sum of 0 is not cached, so it is recomputed on each call. Changing counts with
            // increaseCount afterwards does not refresh a cached total.
            if(mTotalCount!=0){
                return mTotalCount;
            }else{
                int res = 0;
                for(VoteOption option:mVoteOptions){
                    res += option.mCount;
                }
                mTotalCount = res;
            }
            return mTotalCount;
        }

        public int getItemCount() {
            return mVoteOptions == null ? 0 : mVoteOptions.size();
        }

        public int getVoteLimitCount() {
            return mVoteLimit;
        }

        public Vote() {
            // Copies CONTENT_URI at construction, so init must have run. getContent creates
            // instances through this public no-argument constructor.
            mBaseUri = CONTENT_URI;
        }

        @Override
        public ContentValues toContentValues() {
            // Writes only the vote's own columns. Options are stored as separate rows by save, and
            // the cached counts, my choice and the expiry flag are not stored.
            ContentValues contentValues = new ContentValues();
            contentValues.put(SERVER_ID, mServerID);
            contentValues.put(TOPIC, mTopic);
            contentValues.put(MESSAGE_ID, mMessageID);
            contentValues.put(DEADLINE, mDeadLine);
            contentValues.put(VOTE_LIMIT, mVoteLimit);
            contentValues.put(QUESTION_ID, mQuestionId);
            return contentValues;
        }

        @Override
        public void restore(Cursor cursor) {
            mId = cursor.getInt(ID_INDEX);
            mServerID = cursor.getLong(SERVER_ID_INDEX);
            mTopic = cursor.getString(TOPIC_INDEX);
            mMessageID = cursor.getLong(MESSAGE_ID_INDEX);
            mDeadLine = cursor.getLong(DEADLINE_INDEX);
            mVoteLimit = cursor.getInt(VOTE_LIMIT_INDEX);
            mQuestionId = cursor.getLong(QUESTION_ID_INDEX);
        }

        /**
         * Fills the vote from a MessageVoteColumn row. The row's _id becomes mMessageID, not mId,
         * so this Vote stays unsaved. Topic and vote limit are not in that layout and keep their
         * values. Options are rebuilt only when the option text column is non-empty; otherwise
         * mVoteOptions is left as it was.
         */
        public void restoreWithMessageCursor(Cursor cursor) {
            mServerID = cursor
                    .getLong(MessageVoteColumn.SERVER_ID_INDEX);
            mMessageID = cursor.getLong(MessageVoteColumn.ID_INDEX);
            mDeadLine = cursor.getLong(MessageVoteColumn.DEADLINE_INDEX);
            mQuestionId = cursor
                    .getLong(MessageVoteColumn.QUESTION_ID_INDEX);
            // 每行一个选项：id|optionId|count|optionType|optionContentType|text
            String votes = cursor.getString(MessageVoteColumn.OPTION_TEXT_INDEX);
            if (!TextUtils.isEmpty(votes)) {
                mVoteOptions = new ArrayList<VoteOption>();
                String[] options = votes.split("\n");
                for (String str : options) {
                    // The pipe is escaped because String.split takes a regular expression.
                    String[] splits = str.split("\\|");
                    // A line needs at least six fields. String.split drops trailing empty fields,
                    // so "1|2|3|4|5|" gives only five and is skipped like a short line.
                    if (splits.length <= 5) {
                        continue;
                    }
                    VoteOption item = new VoteOption();
                    try {
                        item.mId = Long.valueOf(splits[0]);
                        item.mOptionId = Integer.valueOf(splits[1]);
                        item.mCount = Integer.valueOf(splits[2]);
                        item.mOptionType = Integer.valueOf(splits[3]);
                        item.mOptionContentType = Integer.valueOf(splits[4]);
                    } catch (NumberFormatException e) {
                        // A line whose first five fields are not all integers is dropped, and
                        // parsing continues with the next line.
                        continue;
                    }
                    // Everything from field 5 onward is joined back with |, so option text may
                    // itself contain |. Example: 11|2|5|1|1|Yes|No gives id 11, option id 2, count
                    // 5, type 1, content type 1 and text Yes|No.
                    StringBuilder builder = new StringBuilder(splits[5]);
                    for (int i = 6; i < splits.length; i++) {
                        builder.append("|" + splits[i]);
                    }
                    item.mOptionText = builder.toString();
                    mVoteOptions.add(item);
                }
            }

        }

        /**
         * Inserts the vote row, then each option with the new vote id from path segment 1 and this
         * vote's message id. A failed vote insert returns null and skips the options; a null or
         * empty option list returns the vote URI alone.
         */
        public Uri save(Context context) {
            Uri uri = super.save(context, CONTENT_URI);
            if (uri == null) {
                return null;
            }

            if (mVoteOptions == null || mVoteOptions.size() == 0) {
                return uri;
            } else {
                long voteid = Long.valueOf(uri.getPathSegments().get(1));
                for (VoteOption item : mVoteOptions) {
                    item.mVoteId = voteid;
                    item.mMessageId = mMessageID;
                    // Newlines become spaces, so stored option text holds no line separator of the
                    // kind restoreWithMessageCursor splits on. Each option must be unsaved here,
                    // because VoteOption.save throws for an option that already has an id.
                    item.mOptionText = item.mOptionText.replaceAll("\\n", " ");
                    item.save(context);
                }
            }
            return uri;
        }

        public void saveOrUpdate(Context context) {
            // For a saved vote, rewrites the vote row, then points each option at this vote and
            // message and updates it by its own id. VoteOption.update throws for an option without
            // an id, and no new options are inserted on this path. An unsaved vote goes through
            // save instead.
            if (isSaved()) {
                update(context, toContentValues());
                if (mVoteOptions != null && !mVoteOptions.isEmpty()) {
                    for (VoteOption item : mVoteOptions) {
                        item.mVoteId = mId;
                        item.mMessageId = mMessageID;
                        item.update(context, item.toContentValues());
                    }
                }
            } else {
                save(context);
            }
        }

        static int deleteByMessageId(Context context, long messageId) {
            // The message id is concatenated into the where clause as a number. Options with the
            // same message id are deleted as well, but only the vote row count is returned.
            int ret = context.getContentResolver().delete(CONTENT_URI,
                    MESSAGE_ID + "=" + messageId, null);
            VoteOption.deleteByMessageId(context, messageId);
            return ret;
        }

        public int getMyVoteItem() {
            return myVoteItem;
        }

        public void setMyVoteItem(int myVoteItem) {
            this.myVoteItem = myVoteItem;
        }

        public void setVoteExpired(boolean voteExpired) {
            this.voteExpired = voteExpired;
        }

        public boolean isVoteExpired() {
            return voteExpired;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match createFromParcel. mId travels as an int. Options and the expiry
            // flag are not written, so a received Vote has null mVoteOptions and keeps the
            // sender's cached total and maximum.
            dest.writeInt((int) mId);
            dest.writeLong(mServerID);
            dest.writeString(mTopic);
            dest.writeLong(mMessageID);
            dest.writeLong(mDeadLine);
            dest.writeInt(mTotalCount);
            dest.writeInt(mVoteLimit);
            dest.writeLong(mQuestionId);
            dest.writeInt(mMaxVotedCount);
            dest.writeInt(myVoteItem);
        }

        public static final Parcelable.Creator<Vote> CREATOR = new Parcelable.Creator<Vote>() {
            @Override
            public Vote createFromParcel(Parcel source) {
                @SuppressWarnings("unused")
                ClassLoader cl = getClass().getClassLoader();
                Vote vote = new Vote();
                vote.mId = source.readInt();
                vote.mServerID = source.readLong();
                vote.mTopic = source.readString();
                vote.mMessageID = source.readLong();
                vote.mDeadLine = source.readLong();
                vote.mTotalCount = source.readInt();
                vote.mVoteLimit = source.readInt();
                vote.mQuestionId = source.readLong();
                vote.mMaxVotedCount = source.readInt();
                vote.myVoteItem = source.readInt();
                return vote;
            }

            @Override
            public Vote[] newArray(int size) {
                return new Vote[size];
            }
        };

    }

    /**
     * 圈子投票Item 数据库名字表为 circleVoteOption
     * 
     */
    public static class VoteOption extends CircleContent implements
            VoteOptionColumns, Parcelable {
        /**
         * Private, yet Vote reads and writes these fields directly, because nested classes of one
         * outer class share private access.
         */
        private long mVoteId;

        private long mMessageId;

        private String mOptionText;

        private String mImageUrl;

        private int mCount;

        private int mOptionId;

        private int mOptionType;

        private int mOptionContentType;

        public int increaseCount() {
            // Changes the count in memory only. The row changes on the next update or save, and a
            // Vote's cached total and maximum are not refreshed.
            return ++mCount;
        }

        public static Uri CONTENT_URI;

        public long getVoteId() {
            return mVoteId;
        }

        public void setVoteId(long mVoteId) {
            this.mVoteId = mVoteId;
        }

        public long getMessageId() {
            return mMessageId;
        }

        public void setMessageId(long mMessageId) {
            this.mMessageId = mMessageId;
        }

        public String getOptionText() {
            return mOptionText;
        }

        public void setOptionText(String mOptionText) {
            this.mOptionText = mOptionText;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int mCount) {
            this.mCount = mCount;
        }

        public int getOptionId() {
            return mOptionId;
        }

        public void setOptionId(int mOptionId) {
            this.mOptionId = mOptionId;
        }

        public int getOptionType() {
            return mOptionType;
        }

        public void setOptionType(int mOptionType) {
            this.mOptionType = mOptionType;
        }

        public int getOptionContentType() {
            return mOptionContentType;
        }

        public void setOptionContentType(int mOptionContentType) {
            this.mOptionContentType = mOptionContentType;
        }

        public static final String TABLE_NAME = "circleVoteOption";
        /**
         * Positions inside CONTENT_PROJECTION that restore reads. They must stay in step with the
         * projection below.
         */
        public static final int ID_INDEX = 0;
        public static final int VOTE_ID_INDEX = 1;
        public static final int MESSAGE_ID_INDEX = 2;
        public static final int OPTION_TEXT_INDEX = 3;
        public static final int IMAGE_URL_INDEX = 4;
        public static final int COUNT_INDEX = 5;
        public static final int OPTION_ID_INDEX = 6;
        public static final int OPTION_TYPE_INDEX = 7;
        public static final int OPTION_CONTENT_TYPE_INDEX = 8;
        public static final String[] CONTENT_PROJECTION = new String[] { ID, // 0
                VOTE_ID, // 1
                MESSAGE_ID, // 2
                OPTION_TEXT, // 3
                IMAGE_URL, // 4
                COUNT, // 5
                OPTION_ID, // 6
                OPTION_TYPE, // 7
                OPTION_CONTENT_TYPE };// 8
        public static final String VOTE_ID_SELECTION = VOTE_ID
                + " = ? ";

        public static void init() {
            CONTENT_URI = Uri
                    .parse(BASE_CONTENT_URI + "/circleVoteOption");
        }

        public VoteOption() {
            // Copies CONTENT_URI, so init must have run first. getContent and
            // restoreWithMessageCursor create options through this constructor.
            mBaseUri = CONTENT_URI;
        }

        public static VoteOption restoreVoteOptionWithId(Context context, long id) {
            return restoreContentWithId(context, VoteOption.class, CONTENT_URI,
                    CONTENT_PROJECTION, id);
        }

        public static ArrayList<VoteOption> restoreVoteOptionsWithVoteId(
                Context context, long voteID) {
            // Returns one vote's options ordered by optionId. No match gives an empty list, and an
            // exception while reading gives null.
            Cursor c = context.getContentResolver().query(CONTENT_URI,
                    CONTENT_PROJECTION, VOTE_ID_SELECTION,
                    new String[] { String.valueOf(voteID) }, OPTION_ID);
            try {
                ArrayList<VoteOption> vec = new ArrayList<VoteOption>();
                if (c.moveToFirst()) {
                    do {
                        VoteOption content = CircleContent.getContent(c,
                                VoteOption.class);
                        vec.add(content);
                    } while (c.moveToNext());
                }
                return vec;
            } catch (Exception e) {
                return null;
            } finally {
                c.close();
            }
        }

        @Override
        public ContentValues toContentValues() {
            // Writes every column except _id, including the current count, so update persists any
            // increaseCount changes.
            ContentValues contentValues = new ContentValues();
            contentValues.put(VOTE_ID, mVoteId);
            contentValues.put(MESSAGE_ID, mMessageId);
            contentValues.put(OPTION_TEXT, mOptionText);
            contentValues.put(IMAGE_URL, mImageUrl);
            contentValues.put(COUNT, mCount);
            contentValues.put(OPTION_ID, mOptionId);
            contentValues.put(OPTION_TYPE, mOptionType);
            contentValues.put(OPTION_CONTENT_TYPE, mOptionContentType);
            return contentValues;
        }

        @Override
        public void restore(Cursor cursor) {
            mId = cursor.getInt(ID_INDEX);
            mVoteId = cursor.getLong(VOTE_ID_INDEX);
            mMessageId = cursor.getLong(MESSAGE_ID_INDEX);
            mOptionText = cursor.getString(OPTION_TEXT_INDEX);
            mImageUrl = cursor.getString(IMAGE_URL_INDEX);
            mCount = cursor.getInt(COUNT_INDEX);
            mOptionId = cursor.getInt(OPTION_ID_INDEX);
            mOptionType = cursor.getInt(OPTION_TYPE_INDEX);
            mOptionContentType = cursor.getInt(OPTION_CONTENT_TYPE_INDEX);

        }

        public Uri save(Context context) {
            // Inserts into this class's table. It throws UnsupportedOperationException if the
            // option already has an id.
            return super.save(context, CONTENT_URI);
        }

        static int deleteByMessageId(Context context, long messageId) {
            // Removes all options of a message in one call. Vote.deleteByMessageId calls this
            // after deleting the vote rows.
            return context.getContentResolver().delete(CONTENT_URI,
                    MESSAGE_ID + "=" + messageId, null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same field order as createFromParcel. mId is written as an int and widened back on
            // read.
            dest.writeInt((int) mId);
            dest.writeLong(mVoteId);
            dest.writeLong(mMessageId);
            dest.writeString(mOptionText);
            dest.writeString(mImageUrl);
            dest.writeInt(mCount);
            dest.writeInt(mOptionId);
            dest.writeInt(mOptionType);
            dest.writeInt(mOptionContentType);
        }

        public static final Parcelable.Creator<VoteOption> CREATOR = new Parcelable.Creator<VoteOption>() {

            @Override
            public VoteOption createFromParcel(Parcel source) {
                ClassLoader cl = getClass().getClassLoader();
                VoteOption vop = new VoteOption();
                vop.mId = source.readInt();
                vop.mVoteId = source.readLong();
                vop.mMessageId = source.readLong();
                vop.mOptionText = source.readString();
                vop.mImageUrl = source.readString();
                vop.mCount = source.readInt();
                vop.mOptionId = source.readInt();
                vop.mOptionType = source.readInt();
                vop.mOptionContentType = source.readInt();
                return vop;
            }

            @Override
            public VoteOption[] newArray(int size) {
                return new VoteOption[size];
            }
        };

    }

    /**
     * 圈子点赞，评论，投票 数据库名字表为 operation
     * 
     */
    public static class Operation extends CircleContent implements
            OperationColumns {
        public static Uri CONTENT_URI;

        public long serverId;
        /**
         * Holds the local _id of the message this operation belongs to. CircleMessage.delete
         * removes operations by this value.
         */
        public long parentId;
        public String user;
        public int type;
        public long time;
        public String content;
        public String reply;

        public static final String TABLE_NAME = "operation";
        public static final int ID_INDEX = 0;
        public static final int SERVER_ID_INDEX = 1;
        public static final int PARENT_ID_INDEX = 2;
        public static final int USER_INDEX = 3;
        public static final int OPERATION_TYPE_INDEX = 4;
        public static final int OPERATION_TIME_INDEX = 5;
        public static final int CONTENT_INDEX = 6;
        public static final int REPLY_INDEX = 7;
        /**
         * Placeholders are bound in the order written: parent then type; user, type, parent;
         * server id, type, parent. The lookup methods pass their arguments in these orders, so
         * reordering a clause means reordering the arguments too.
         */
        public static final String PARENT_ID_AND_TYPE_SELECTION = PARENT_ID + "=? and "
                + OPERATION_TYPE + "=? ";
        public static final String USER_AND_PARENTID_ANDTYPE_SELECTION = USER + "=? and "
                + OPERATION_TYPE + "=? and " + PARENT_ID + "=? ";
        public static final String SERVER_ID_AND_TYPE_SELECTION = SERVER_ID + "=? and "
                + OPERATION_TYPE + "=? and " + PARENT_ID + "=? ";
        public static final String[] CONTENT_PROJECTION = new String[] { ID, // 0
                SERVER_ID, // 1
                PARENT_ID, // 2
                USER, // 3
                OPERATION_TYPE, // 4
                OPERATION_TIME, // 5
                CONTENT,// 6
                REPLY// 7
        };

        public static void init() {
            CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/operation");
        }

        public Operation() {
            // Copies CONTENT_URI, so init must have run first. getContent creates instances
            // through this constructor.
            mBaseUri = CONTENT_URI;
        }

        @Override
        public ContentValues toContentValues() {
            // Writes every column except _id, so on insert the provider assigns the id.
            ContentValues contentValues = new ContentValues();
            contentValues.put(SERVER_ID, serverId);
            contentValues.put(PARENT_ID, parentId);
            contentValues.put(USER, user);
            contentValues.put(OPERATION_TYPE, type);
            contentValues.put(OPERATION_TIME, time);
            contentValues.put(CONTENT, content);
            contentValues.put(REPLY, reply);
            return contentValues;
        }

        public Uri save(Context context) {
            return super.save(context, CONTENT_URI);
        }

        @Override
        public void restore(Cursor cursor) {
            mId = cursor.getLong(ID_INDEX);
            serverId = cursor.getLong(SERVER_ID_INDEX);
            parentId = cursor.getLong(PARENT_ID_INDEX);
            user = cursor.getString(USER_INDEX);
            type = cursor.getInt(OPERATION_TYPE_INDEX);
            time = cursor.getLong(OPERATION_TIME_INDEX);
            content = cursor.getString(CONTENT_INDEX);
            reply = cursor.getString(REPLY_INDEX);
        }

        public static ArrayList<Operation> restoreActionWithParentId(Context context,
                long messageID, int operationType) {
            // Collects all operations of one type for a message. No match gives an empty list and
            // a failure while reading gives null, so callers must handle both.
            ArrayList<Operation> mOperationList = new ArrayList<Operation>();
            Cursor c = context.getContentResolver().query(Operation.CONTENT_URI,
                    Operation.CONTENT_PROJECTION, Operation.PARENT_ID_AND_TYPE_SELECTION,
                    new String[] { String.valueOf(messageID), String.valueOf(operationType) }
, null);
            try {
                if (c != null && c.moveToFirst()) {
                    do {
                        Operation content = CircleContent.getContent(c, Operation.class);
                        mOperationList.add(content);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "restoreActionWithParentId error.", e);
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
            return mOperationList;
        }

        public static ArrayList<Operation> restoreActionWithServerId(Context context,
                long serverId, long parentId, int operationType) {
            ArrayList<Operation> mOperationList = new ArrayList<Operation>();

            Cursor c = context.getContentResolver().query(CONTENT_URI,
                    CONTENT_PROJECTION, SERVER_ID_AND_TYPE_SELECTION,
                    new String[] { String.valueOf(serverId), String.valueOf(operationType),
                            String.valueOf(parentId) }, null);
            try {
                // Walks the cursor with moveToNext from before the first row. Unlike
                // restoreActionWithParentId, a failure is logged and the rows read so far are
                // returned instead of null.
                while (c != null && c.moveToNext()) {
                    Operation content = CircleContent.getContent(c, Operation.class);
                    mOperationList.add(content);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "restoreActionWithServerId error", e);
            } finally {
                if (c != null)
                    c.close();
            }
            return mOperationList;
        }

        public static ArrayList<Operation> restoreActionWithUser(Context context, long messageID,
                String user, int operationType) {
            // Returns null both when the user has no such operation and on failure; otherwise the
            // list holds at least one operation.
            ArrayList<Operation> mOperationList = null;
            Cursor c = context.getContentResolver().query(CONTENT_URI,
                    CONTENT_PROJECTION, USER_AND_PARENTID_ANDTYPE_SELECTION,
                    new String[] { user, String.valueOf(operationType), String.valueOf(messageID) }, null);
            try {
                if (c != null && c.moveToFirst()) {
                    mOperationList = new ArrayList<Operation>();

                    do {
                        Operation content = CircleContent.getContent(c, Operation.class);
                        mOperationList.add(content);

                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                mOperationList = null;
            } finally {
                if (c != null) c.close();
            }
            return mOperationList;
        }

        public static Operation restoreOperationWithID(Context context, long actionID) {
            return CircleContent.restoreContentWithId(context, Operation.class, CONTENT_URI,
                    CONTENT_PROJECTION, actionID);
        }

        /**
         * 删除messageID对应所有operation
         * 
         * @param context
         * @param messageID
         * @return
         */
        static int deleteByParentId(Context context, long messageID) {
            // Concatenates the id as a number into the where clause and removes every operation
            // under the message, whatever its type.
            int ret = context.getContentResolver().delete(CONTENT_URI,
                    Operation.PARENT_ID + "=" + messageID, null);
            return ret;
        }

        /**
         * 删除_id对应operation
         * 
         * @param context
         * @param _id
         * @return
         */
        public static int deleteById(Context context, long _id) {
            // Deletes a single operation by its local _id appended to the URI.
            Uri uri = ContentUris.withAppendedId(CONTENT_URI, _id);
            return context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * 联系人信息 数据库名字表为 contact
     * 
     */
    public static class CircleContact extends CircleContent implements
            ContactColumns {
        public String user;

        public String localUrl;
        public String remoteUrl;

        /**
         * Static final and built when the class is first loaded, from BASE_CONTENT_URI as it is at
         * that moment. init(Context) does not touch it, so init must run before this class is
         * first used. The class has no constructor that assigns mBaseUri.
         */
        public static final Uri CONTENT_URI = Uri.parse(BASE_CONTENT_URI
                + "/contact");
        public static final String TABLE_NAME = "contact";
        public static final String[] CONTENT_PROJECTION = new String[] { ID, // 0
                USER, // 1
                LOCAL_URL, // 2
                REMOTE_URL };// 3

        public static final int ID_INDEX = 0;
        public static final int USER_INDEX = 1;
        public static final int LOCAL_URL_INDEX = 2;
        public static final int REMOTE_URL_INDEX = 3;

        @Override
        public ContentValues toContentValues() {
            ContentValues contentValues = new ContentValues();
            contentValues.put(USER, user);
            contentValues.put(LOCAL_URL, localUrl);
            contentValues.put(REMOTE_URL, remoteUrl);
            return contentValues;
        }

        @Override
        public void restore(Cursor cursor) {
            mId = cursor.getLong(ID_INDEX);
            user = cursor.getString(USER_INDEX);
            localUrl = cursor.getString(LOCAL_URL_INDEX);
            remoteUrl = cursor.getString(REMOTE_URL_INDEX);
        }

        public static CircleContact restoreContactWithId(Context context,
                long actionID) {
            // Looks the contact up by _id. It returns null when absent and throws when the
            // provider is unreachable.
            return CircleContent.restoreContentWithId(context,
                    CircleContact.class, CONTENT_URI, CONTENT_PROJECTION,
                    actionID);
        }

        public static CircleContact restoreContactWithUser(Context context,
                String user) {
            // Returns an unsaved contact holding the given user and empty addresses when no row
            // matches. When a row matches, it returns a saved contact with null columns turned
            // into empty strings. If the query returns no cursor, the result is a fresh contact
            // with mId -1 and null fields.
            Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                    CONTENT_PROJECTION, USER + " = ?", new String[] { user },
                    null);
            CircleContact circleContact = new CircleContact();
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(ID_INDEX);
                        String tempUser = cursor.getString(USER_INDEX);
                        String tempLocalUrl = cursor.getString(LOCAL_URL_INDEX);
                        String tempRemoteUrl = cursor
                                .getString(REMOTE_URL_INDEX);
                        circleContact.mId = id;
                        circleContact.user = Strings.nullToEmpty(tempUser);
                        circleContact.localUrl = Strings.nullToEmpty(tempLocalUrl);
                        circleContact.remoteUrl = Strings.nullToEmpty(tempRemoteUrl);
                    } else {
                        circleContact.mId = -1;
                        circleContact.user = user;
                        circleContact.localUrl = "";
                        circleContact.remoteUrl = "";
                    }
                } finally {
                    cursor.close();
                }
            }
            return circleContact;
        }

        public Uri save(Context context) {
            return super.save(context, CONTENT_URI);
        }

        @Override
        public void saveOrUpdate(Context context, ContentValues cv) {
            // The update branch writes cv to the row by id. The insert branch ignores cv and
            // inserts toContentValues() through save, which records the new id.
            if (isSaved()) {
                context.getContentResolver().update(
                        ContentUris.withAppendedId(CONTENT_URI, mId), cv, null,
                        null);
            } else {
                save(context);
            }
        }
    }

    /**
     * 投票
     * 
     */
    public interface VoteColumns {
        public static final String ID = "_id";
        /**
         * 话题
         */
        public static final String TOPIC = "topic";
        /**
         * 截止时间
         */
        public static final String DEADLINE = "deadline";
        /**
         * 问题id
         */
        public static final String QUESTION_ID = "questionId";

        /**
         * 投票限制
         */
        public static final String VOTE_LIMIT = "voteLimit";

        public static final String SERVER_ID = "serverID";

        public static final String MESSAGE_ID = "msgId";

    }

    /**
     * 投票Item
     * 
     */
    interface VoteOptionColumns {
        public static final String ID = "_id";

        public static final String VOTE_ID = "voteId";

        public static final String MESSAGE_ID = "messageId";

        public static final String OPTION_TEXT = "optionText";

        public static final String IMAGE_URL = "imageUrl";

        public static final String COUNT = "count";

        public static final String OPTION_ID = "optionId";

        public static final String OPTION_TYPE = "optionType";

        public static final String OPTION_CONTENT_TYPE = "optionContentType";

    }

    /**
     * Columns of the contact table (CircleDBHelper.CREATE_USER_TABLE): a user and the local and
     * remote address of the user's picture.
     */
    public interface ContactColumns {
        public static final String ID = "_id";
        public static final String USER = "user";
        public static final String LOCAL_URL = "localUrl";
        public static final String REMOTE_URL = "remoteUrl";
    }

    /**
     * operation对应的值
     * 
     */
    public interface OperationColumns {
        public static final String ID = "_id";

        public static final String SERVER_ID = "serverID";
        public static final String PARENT_ID = "parentID";
        public static final String USER = "user";
        public static final String OPERATION_TYPE = "operationType";
        public static final String OPERATION_TIME = "time";
        public static final String CONTENT = "content";
        public static final String REPLY = "reply";
    }

    /**
     * 圈子消息主体
     * 
     */
    public interface CircleMessageColumns {
        public static final String ID = "_id";

        public static final String SERVER_ID = "serverId";

        public static final String USERNAME = "name";

        public static final String CREATE_TIME = "sendTime";

        public static final String UPDATE_TIME = "updateTime";

        public static final String CONTENT = "content";

        public static final String PRAISE_COUNT = "praise";

        public static final String COMMENTS_COUNT = "comments";

        public static final String PICTURE_URL = "pictureUrl";

        public static final String VIDEO_URL = "videoUrl";

        public static final String TYPE = "type";

        public static final String FLAGS = "flags";

        public static final String SHARE_COUNT = "shareCount";

        public static final String WEB_URL = "webUrl";

        public static final String ARTICAL_TITLE = "title";

        public static final String ARTICAL_PRIORITY = "priority";

        public static final String FLAG_SHOWN = "flag_shown";

    }

    /**
     * 消息与投票联合查询id值
     * 
     */
    public interface MessageVoteColumn {
        /**
         * Column names of the rows at CircleMessage.MESSAGE_VOTE_CONTENT_URI. CircleMessage and
         * Vote both read these rows by the position constants below.
         */
        public static final String ID = "_id";

        public static final String SERVER_ID = "serverId";

        public static final String USER_NAME = "name";

        public static final String SUBJECT = "content";

        public static final String DEADLINE = "deadline";

        public static final String OPTION_TEXT = "optionText";

        public static final String PRAISE_USERS = "praiseUsers";

        public static final String PRAISE_COUNT = "praiseCount";

        public static final String COMMENTS = "comments";

        public static final String COMMENT_COUNT = "commentCount";

        public static final String CREATE_TIME = "sendTime";

        public static final String FLAGS = "flags";

        public static final String TYPE = "type";

        public static final String QUESTION_ID = "questionId";

        public static final String USER_PHOTO = "localUrl";

        public static final String PICTURE_URL = "pictureUrl";

        public static final String SHARE_COUNT = "shareCount";

        public static final String WEB_URL = "webUrl";

        public static final String ARTICAL_TITLE = "title";

        public static final String ARTICAL_PRIORITY = "priority";

        public static final String FLAG_SHOWN = "flag_shown";

        /**
         * Positions here are fixed: CircleMessage.restoreWithMessageVoteCursor and
         * Vote.restoreWithMessageCursor read by the matching index constants, so the projection
         * and the constants must change together.
         */
        public static final String[] CONTENT_PROJECTION = new String[] { ID, // 0
                SERVER_ID, // 1
                USER_NAME, // 2
                SUBJECT, // 3
                DEADLINE, // 4
                OPTION_TEXT, // 5
                PRAISE_USERS, // 6
                PRAISE_COUNT, // 7
                COMMENTS, // 8
                COMMENT_COUNT, // 9
                CREATE_TIME, // 10
                FLAGS, // 11
                TYPE, // 12
                QUESTION_ID, // 13
                USER_PHOTO, // 14
                PICTURE_URL, // 15
                SHARE_COUNT, // 16
                WEB_URL, // 17
                ARTICAL_TITLE, // 18
                ARTICAL_PRIORITY, // 19
                FLAG_SHOWN // 20
        };

        public static final int ID_INDEX = 0;
        public static final int SERVER_ID_INDEX = 1;
        public static final int USER_NAME_INDEX = 2;
        public static final int SUBJECT_INDEX = 3;
        public static final int DEADLINE_INDEX = 4;
        public static final int OPTION_TEXT_INDEX = 5;

        public static final int PRAISE_USERS_INDEX = 6;
        public static final int PRAISE_COUNT_INDEX = 7;
        public static final int COMMENTS_INDEX = 8;
        public static final int COMMENT_COUNT_INDEX = 9;
        public static final int CREATE_TIME_INDEX = 10;
        public static final int FLAGS_INDEX = 11;

        public static final int TYPE_INDEX = 12;
        public static final int QUESTION_ID_INDEX = 13;
        public static final int USER_PHOTO_INDEX = 14;
        public static final int PICTURE_URL_INDEX = 15;
        public static final int SHARE_COUNT_INDEX = 16;

        public static final int WEB_URL_INDEX = 17;
        public static final int ARTICAL_TITLE_INDEX = 18;
        public static final int PRIORITY_INDEX = 19;
        public static final int FLAG_SHOWN_INDEX = 20;

        /**
         * All 21 positions, in projection order.
         */
        public static final int[] ID_INDEX_PROJECTION = new int[] { ID_INDEX,
                SERVER_ID_INDEX, USER_NAME_INDEX, SUBJECT_INDEX, DEADLINE_INDEX,
                OPTION_TEXT_INDEX, PRAISE_USERS_INDEX, PRAISE_COUNT_INDEX,
                COMMENTS_INDEX, COMMENT_COUNT_INDEX, CREATE_TIME_INDEX,
                FLAGS_INDEX, TYPE_INDEX, QUESTION_ID_INDEX, USER_PHOTO_INDEX,
                PICTURE_URL_INDEX, SHARE_COUNT_INDEX, WEB_URL_INDEX,
                ARTICAL_TITLE_INDEX, PRIORITY_INDEX, FLAG_SHOWN_INDEX };
    }

    /**
     * 广告信息 数据库名字表为 feedAd
     * 
     */
    public static class CircleFeedAd extends CircleContent implements FeedAdColumns {
        public long serverId;
        public long providerId;
        public int section;
        public String title;
        public int type;
        public String cUrl;
        public String imgUrl;
        public String eUrl;
        public String timeStamp;

        /**
         * Static final like CircleContact's URI, so BASE_CONTENT_URI must already be set when this
         * class is first loaded. No constructor here assigns mBaseUri.
         */
        public static final Uri CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/feedAd");
        public static final String TABLE_NAME = "feedAd";
        public static final String[] CONTENT_PROJECTION = new String[] {
                ID, // 0
                SERVERID, // 1
                PROVIDERID, // 2
                SECTION, // 3
                TITLE, // 4
                TYPE, // 5
                CURL, // 6
                IMGURL, // 7
                EURL, // 8
                TIMESTAMP// 9
        };

        public static final int ID_INDEX = 0;
        public static final int SERVERID_INDEX = 1;
        public static final int PROVIDERID_INDEX = 2;
        public static final int SECTION_INDEX = 3;
        public static final int TITLE_INDEX = 4;
        public static final int TYPE_INDEX = 5;
        public static final int CURL_INDEX = 6;
        public static final int IMGURL_INDEX = 7;
        public static final int EURL_INDEX = 8;
        public static final int TIMESTAMP_INDEX = 9;

        @Override
        public ContentValues toContentValues() {
            // Writes every column except _id. The timestamp is stored as text.
            ContentValues contentValues = new ContentValues();
            contentValues.put(SERVERID, serverId);
            contentValues.put(PROVIDERID, providerId);
            contentValues.put(SECTION, section);
            contentValues.put(TITLE, title);
            contentValues.put(TYPE, type);
            contentValues.put(CURL, cUrl);
            contentValues.put(IMGURL, imgUrl);
            contentValues.put(EURL, eUrl);
            contentValues.put(TIMESTAMP, timeStamp);
            return contentValues;
        }

        @Override
        public void restore(Cursor cursor) {
            mId = cursor.getLong(ID_INDEX);
            serverId = cursor.getLong(SERVERID_INDEX);
            providerId = cursor.getLong(PROVIDERID_INDEX);
            section = cursor.getInt(SECTION_INDEX);
            title = cursor.getString(TITLE_INDEX);
            type = cursor.getInt(TYPE_INDEX);
            cUrl = cursor.getString(CURL_INDEX);
            imgUrl = cursor.getString(IMGURL_INDEX);
            eUrl = cursor.getString(EURL_INDEX);
            timeStamp = cursor.getString(TIMESTAMP_INDEX);
        }

        public Uri save(Context context) {
            return super.save(context, CONTENT_URI);
        }

        @Override
        public void saveOrUpdate(Context context, ContentValues cv) {
            // The update branch writes cv to the row by id. The insert branch ignores cv and
            // inserts toContentValues() through save, which records the new id.
            if (isSaved()) {
                context.getContentResolver().update(
                        ContentUris.withAppendedId(CONTENT_URI, mId), cv, null,
                        null);
            } else {
                save(context);
            }
        }
    }

    /**
     * FeedAd列名
     * 
     */
    public interface FeedAdColumns {
        public static final String ID = "_id";
        public static final String SERVERID = "serverId";
        public static final String PROVIDERID = "providerId";
        public static final String SECTION = "section";
        public static final String TITLE = "title";
        public static final String TYPE = "type";
        public static final String CURL = "curl";
        public static final String IMGURL = "imgurl";
        public static final String EURL = "eurl";
        public static final String TIMESTAMP = "timestamp";
    }
}
