/*
 * Keeps statistics records in one SQLite database of five tables (crashes, click events, usage
 * sessions, counted events and JSON-bodied type 3 events) until they are uploaded. getInstance
 * hands out one shared helper, and its data methods are synchronized on it around a cached
 * writable connection. Every record carries an upload status that moves through a fixed cycle:
 * rows are inserted as RecordState.ORIGINAL, a claim method marks the rows it is about to return
 * as STRUCTURED and reads exactly those back, markAllStructuredAsUploaded turns STRUCTURED into
 * UPLOADED, deleteUploadedRecords removes UPLOADED rows, and resetNotUploadedToOriginal sends
 * everything else back to ORIGINAL. The distinct-value getters list the accounts, names, dates and
 * versions that the claim methods take as keys.
 */
package com.velberia.KSO.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velberia.KSO.stat.Utils.HashUtils;
import com.velberia.KSO.stat.payload.DailyUsage;
import com.velberia.KSO.stat.payload.EventData;
import com.velberia.KSO.stat.format.StatConstants.RecordState;
import com.velberia.email.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点数据库帮助类
 */
public class StatisticsDatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * Log tag taken from KsoStat.logTag, so messages from this helper appear under the same tag as
     * the rest of the statistics code.
     */
    private static final String TAG = KsoStat.logTag;

    /**
     * A bare file name, so SQLiteOpenHelper places the file in the app's default database
     * directory.
     */
    private static final String DB_NAME = "KSOStat.db";

    /**
     * Crash table: the md5 column is the de-duplication key checked by insertCrashInfo, and
     * crashTime is declared bigint but read back with getString when reports are claimed.
     */
    private static final String CRASH_INFO_TABLE_NAME = "CrashInfo";
    private static final String CRASH_INFO_TABLE_ID = "_id";
    private static final String CRASH_INFO_TABLE_MD5 = "md5";
    private static final String CRASH_INFO_TABLE_CRASH_VER = "crashVersion";
    private static final String CRASH_INFO_TABLE_STACK_TRACE = "stackTrace";
    private static final String CRASH_INFO_TABLE_CRASH_TIME = "crashTime";
    private static final String CRASH_INFO_TABLE_UPLOAD_STATUS = "uploadStatus";

    /**
     * Click table: EventTime is a text column, yet claimUserClickEventTimes reads it with getLong,
     * so SQLite converts the stored text to an integer on the way out.
     */
    private static final String USER_CLICK_EVENTS_TABLE_NAME = "UserClickEvents";
    private static final String USER_CLICK_EVENTS_TABLE_ID = "_id";
    private static final String USER_CLICK_EVENTS_TABLE_EVENTID = "EventID";
    private static final String USER_CLICK_EVENTS_TABLE_EVENT_TIME = "EventTime";
    private static final String USER_CLICK_EVENTS_TABLE_ACTIVE_EMAIL_ACCOUNT = "EventActiveEmailAccount";
    private static final String USER_CLICK_EVENTS_TABLE_UPLOAD_STATUS = "uploadStatus";

    /**
     * Usage table: one row per session with start and end times, where a duration is computed as
     * (end - start) / 1000, plus appRunState telling running sessions from finished ones.
     */
    private static final String USAGE_HISTORY_TABLE_NAME = "UsageHistory";
    private static final String USAGE_HISTORY_TABLE_ID = "_id";
    private static final String USAGE_HISTORY_TABLE_START_TIME = "startTime";
    private static final String USAGE_HISTORY_TABLE_END_TIME = "endTime";
    private static final String USAGE_HISTORY_TABLE_APP_RUN_STATE = "appRunState";
    private static final String USAGE_HISTORY_TABLE_UPLOAD_STATUS = "uploadStatus";
    /**
     * The two values of appRunState: rows are inserted as running, finishRunningUsage turns them
     * into done, and only done rows contribute durations.
     */
    private static final String USAGE_HISTORY_DONE_TAG = "done";
    private static final String USAGE_HISTORY_RUNNING_TAG = "running";

    /**
     * Count table: every insertCountEvent call adds its own row, so one account, date and name can
     * hold several counts, which are returned separately rather than summed.
     */
    private static final String COUNT_EVENT_TABLE_NAME = "CountEvents";
    private static final String COUNT_EVENT_TABLE_ID = "_id";
    private static final String COUNT_EVENT_TABLE_ACCOUNT = "account";
    private static final String COUNT_EVENT_TABLE_EVENT_NAME = "eventName";
    private static final String COUNT_EVENT_TABLE_EVENT_COUNT = "eventCount";
    private static final String COUNT_EVENT_TABLE_EVENT_DATE = "eventDate";
    /**
     * The same text names the status column in all five tables, which is why onCreate, onUpgrade
     * and the bulk status methods use this one constant for every table.
     */
    private static final String COUNT_EVENT_TABLE_UPLOAD_STATUS = "uploadStatus";

    /**
     * Type 3 table: eventJson holds the caller's JSON text as given, and eventDate receives a long
     * that the text column keeps as its decimal string.
     */
    private static final String TYPE_3_EVENT_TABLE_NAME = "Type3EventTable";
    private static final String TYPE_3_EVENT_TABLE_ID = "_id";
    private static final String TYPE_3_EVENT_TABLE_ACCOUNT = "account";
    private static final String TYPE_3_EVENT_TABLE_EVENT_NAME = "eventName";
    private static final String TYPE_3_EVENT_TABLE_EVENT_JSON = "eventJson";
    private static final String TYPE_3_EVENT_TABLE_EVENT_DATE = "eventDate";
    private static final String TYPE_3_EVENT_TABLE_UPLOAD_STATUS = "uploadStatus";

    /***
     * Constants
     */
    private final String whereEquals = " =? ";
    /**
     * Used only by resetNotUploadedToOriginal; in SQL a row whose status is NULL makes the
     * comparison NULL, so such rows are not matched by it.
     */
    private final String whereNotEquals = " !=? ";
    /**
     * These fragments are concatenated with column names and bound in order to selectionArgs; for
     * example COUNT_EVENT_TABLE_ACCOUNT + whereEqualsAnd + COUNT_EVENT_TABLE_EVENT_DATE +
     * whereEquals gives "account =? and eventDate =? " with args {account, date}.
     */
    private final String whereEqualsAnd = " =? and ";

    /**
     * Created lazily by getInstance; volatile so the unlocked first read in the double-checked
     * pattern sees a fully constructed helper.
     */
    private static volatile StatisticsDatabaseHelper instance;
    /**
     * Connection shared by all calls; ensureDatabase replaces it whenever it is null, closed or
     * read-only, and every data method touches it only after that check returns true.
     */
    private static SQLiteDatabase database;
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run with the stored version as
     * oldVersion, and lowering it makes onDowngrade run.
     */
    private static int DATABASE_VERSION = 8;
    /**
     * Private so getInstance is the only way to build the helper; the constructor only records
     * name and version, and the file is opened later by ensureDatabase through
     * getWritableDatabase.
     */
    private StatisticsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * 获取单例，context 为空时返回 null
     */
    public static StatisticsDatabaseHelper getInstance(Context context) {
        // First check without the lock keeps the common path cheap once the helper exists; after
        // that the context argument is ignored.
        if(instance == null){
            synchronized (StatisticsDatabaseHelper.class){
                // Rechecked inside the lock so two threads racing past the first check cannot both
                // construct a helper.
                if(instance == null){
                    // With a null context nothing is built and null is returned, so callers must
                    // handle null; a later call with a real context can still create the instance.
                    if(context != null){
                        instance = new StatisticsDatabaseHelper(context);
                    }else {
                        LogUtils.e(TAG,"Init StatisticsDatabaseHelper failed because of null context.");
                    }

                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when database holds an open, writable connection, opening one through
     * getWritableDatabase when needed; on false, callers return their empty or null fallback
     * without touching database.
     */
    private  synchronized boolean ensureDatabase(){
        if (database == null || database.isReadOnly() || !database.isOpen())
        {
            SQLiteDatabase newDb = instance.getWritableDatabase();
            // A read-only result is not cached, so the next call tries again to get a writable
            // connection.
            if (newDb == null || newDb.isReadOnly()){
                return false;
            }
            else{
                database = newDb;
            }
        }
        return true;
    }
    /**
     * Runs when the database file is first created and builds all five tables in their current
     * shape, status columns included; that column has no default here, so a row inserted without a
     * status holds NULL.
     */
    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + CRASH_INFO_TABLE_NAME + "(" + CRASH_INFO_TABLE_ID
                + " integer primary key autoincrement," + CRASH_INFO_TABLE_MD5 + " text,"
                + CRASH_INFO_TABLE_CRASH_VER + " text," + CRASH_INFO_TABLE_STACK_TRACE + " text,"
                + CRASH_INFO_TABLE_CRASH_TIME + " bigint," + CRASH_INFO_TABLE_UPLOAD_STATUS + " text" + ")");
        // The click and type 3 tables name their status column through
        // COUNT_EVENT_TABLE_UPLOAD_STATUS; its text equals the table-specific constants, so the
        // column is the same.
        db.execSQL("create table if not exists " + USER_CLICK_EVENTS_TABLE_NAME + "(" + USER_CLICK_EVENTS_TABLE_ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT," + USER_CLICK_EVENTS_TABLE_EVENTID
                        + " text," + USER_CLICK_EVENTS_TABLE_EVENT_TIME + " text,"
                        + USER_CLICK_EVENTS_TABLE_ACTIVE_EMAIL_ACCOUNT + " text,"
                        + COUNT_EVENT_TABLE_UPLOAD_STATUS + " text" + ")");
        db.execSQL("create table if not exists " + USAGE_HISTORY_TABLE_NAME + "(" + USAGE_HISTORY_TABLE_ID
                + " integer primary key autoincrement," + USAGE_HISTORY_TABLE_START_TIME + " long,"
                + USAGE_HISTORY_TABLE_END_TIME + " long," + USAGE_HISTORY_TABLE_APP_RUN_STATE + " text,"
                + USAGE_HISTORY_TABLE_UPLOAD_STATUS + " text" + ")");
        db.execSQL("create table if not exists " + COUNT_EVENT_TABLE_NAME + "(" + COUNT_EVENT_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                         + COUNT_EVENT_TABLE_ACCOUNT + " text,"
                         + COUNT_EVENT_TABLE_EVENT_NAME + " text,"
                         + COUNT_EVENT_TABLE_EVENT_COUNT + " integer,"
                         + COUNT_EVENT_TABLE_EVENT_DATE + " text,"
                         + COUNT_EVENT_TABLE_UPLOAD_STATUS + " text" + ")");
        db.execSQL("create table if not exists " + TYPE_3_EVENT_TABLE_NAME + "(" + TYPE_3_EVENT_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TYPE_3_EVENT_TABLE_ACCOUNT + " text,"
                + TYPE_3_EVENT_TABLE_EVENT_NAME + " text,"
                + TYPE_3_EVENT_TABLE_EVENT_JSON + " text,"
                + TYPE_3_EVENT_TABLE_EVENT_DATE + " text,"
                + COUNT_EVENT_TABLE_UPLOAD_STATUS + " text" + ")");

    }

    /**
     * Steps are cumulative and run in order, so an upgrade from v5 runs only the <6, <7 and <8
     * blocks; each ALTER is guarded by columnExists because a table built by an earlier step may
     * already have the column. From v3, the <4 step creates CountEvents with account and
     * uploadStatus, so the <5 step and the CountEvents part of the <8 step are skipped.
     */
    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(TAG, "Upgrade from v" + oldVersion + " to " + newVersion);

        // Existing sessions get appRunState done by default, so rows recorded before the column
        // existed count as finished and contribute durations.
        if(oldVersion < 3) {
            if (!(columnExists(db, USAGE_HISTORY_TABLE_NAME, USAGE_HISTORY_TABLE_APP_RUN_STATE))) {
                db.execSQL("alter table " + USAGE_HISTORY_TABLE_NAME + " add " +
                        USAGE_HISTORY_TABLE_APP_RUN_STATE + " text default " + USAGE_HISTORY_DONE_TAG);
            }
        }

        if(oldVersion < 4) {
            db.execSQL("create table if not exists " + COUNT_EVENT_TABLE_NAME + "(" + COUNT_EVENT_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COUNT_EVENT_TABLE_ACCOUNT + " text,"
                    + COUNT_EVENT_TABLE_EVENT_NAME + " text,"
                    + COUNT_EVENT_TABLE_EVENT_COUNT + " integer,"
                    + COUNT_EVENT_TABLE_EVENT_DATE + " text,"
                    + COUNT_EVENT_TABLE_UPLOAD_STATUS + " text" + ")");
        }

        // Only a CountEvents table created before account was part of its definition lacks the
        // column; one created by the <4 step above already has it.
        if(oldVersion < 5) {
            if(!(columnExists(db, COUNT_EVENT_TABLE_NAME, COUNT_EVENT_TABLE_ACCOUNT))) {
                db.execSQL("alter table " + COUNT_EVENT_TABLE_NAME + " add " + COUNT_EVENT_TABLE_ACCOUNT + " text ");
            }
        }

        if(oldVersion < 6) {
            db.execSQL("create table if not exists " + TYPE_3_EVENT_TABLE_NAME + "(" + TYPE_3_EVENT_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + TYPE_3_EVENT_TABLE_ACCOUNT + " text,"
                    + TYPE_3_EVENT_TABLE_EVENT_NAME + " text,"
                    + TYPE_3_EVENT_TABLE_EVENT_JSON + " text,"
                    + TYPE_3_EVENT_TABLE_EVENT_DATE + " text,"
                    + COUNT_EVENT_TABLE_UPLOAD_STATUS + " text" + ")");
        }

        // Removes a table that no other code in this class reads or writes.
        if(oldVersion < 7) {
            db.execSQL("drop table if exists " + "CustomEvents");
        }

        // Rows that predate the status column receive ORIGINAL through the column default, which
        // puts them into the upload cycle as not yet sent.
        if(oldVersion < 8) {
            if(!(columnExists(db, COUNT_EVENT_TABLE_NAME, COUNT_EVENT_TABLE_UPLOAD_STATUS))) {
                db.execSQL("alter table " + COUNT_EVENT_TABLE_NAME + " add " +
                        COUNT_EVENT_TABLE_UPLOAD_STATUS + " text default " +
                        RecordState.ORIGINAL);
            }
            if(!(columnExists(db, CRASH_INFO_TABLE_NAME, COUNT_EVENT_TABLE_UPLOAD_STATUS))) {
                db.execSQL("alter table " + CRASH_INFO_TABLE_NAME + " add " +
                        COUNT_EVENT_TABLE_UPLOAD_STATUS + " text default " +
                        RecordState.ORIGINAL);
            }
            if(!(columnExists(db, TYPE_3_EVENT_TABLE_NAME, COUNT_EVENT_TABLE_UPLOAD_STATUS))) {
                db.execSQL("alter table " + TYPE_3_EVENT_TABLE_NAME + " add " +
                        COUNT_EVENT_TABLE_UPLOAD_STATUS + " text default " +
                        RecordState.ORIGINAL);
            }
            if(!(columnExists(db, USAGE_HISTORY_TABLE_NAME, COUNT_EVENT_TABLE_UPLOAD_STATUS))) {
                db.execSQL("alter table " + USAGE_HISTORY_TABLE_NAME + " add " +
                        COUNT_EVENT_TABLE_UPLOAD_STATUS + " text default " +
                        RecordState.ORIGINAL);
            }
            if(!(columnExists(db, USER_CLICK_EVENTS_TABLE_NAME, COUNT_EVENT_TABLE_UPLOAD_STATUS))) {
                db.execSQL("alter table " + USER_CLICK_EVENTS_TABLE_NAME + " add " +
                        COUNT_EVENT_TABLE_UPLOAD_STATUS + " text default " +
                        RecordState.ORIGINAL);
            }
        }
    }
    /************************************
              Type3 Event Table
     ***********************************/
    public synchronized void insertType3Event(String eventName, String eventJson, String account, long eventDate) {
        // When no writable connection is available the event is dropped without any signal to the
        // caller.
        if(!ensureDatabase()) return;
        try {
            ContentValues values = new ContentValues();
            values.put(TYPE_3_EVENT_TABLE_ACCOUNT, account);
            values.put(TYPE_3_EVENT_TABLE_EVENT_NAME, eventName);
            values.put(TYPE_3_EVENT_TABLE_EVENT_JSON, eventJson);
            // The long is stored as decimal text, so claimType3EventJsons must be passed that same
            // text, for example 12345 becomes "12345".
            values.put(TYPE_3_EVENT_TABLE_EVENT_DATE, eventDate);
            values.put(TYPE_3_EVENT_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.ORIGINAL));
            database.insert(TYPE_3_EVENT_TABLE_NAME, null, values);
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists each account once, using the distinct form of query; a NULL account comes back as a
     * null entry, and any exception leaves the list with whatever was read so far.
     */
    public synchronized List<String> getType3EventAccounts() {
        List<String> accountList = new ArrayList<>();
        if(!ensureDatabase()) return accountList;
        Cursor cursor = null;
        try {
            cursor = database.query(true, TYPE_3_EVENT_TABLE_NAME,
                    new String[]{TYPE_3_EVENT_TABLE_ACCOUNT}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    accountList.add(cursor.getString(cursor.getColumnIndex(TYPE_3_EVENT_TABLE_ACCOUNT)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountList;
    }


    /**
     * Distinct event names recorded for one account; there is no catch here, so a query exception
     * reaches the caller after the finally block closes the cursor.
     */
    public synchronized List<String> getType3EventNames(String account) {
        List<String> eventNameList = new ArrayList<>();
        if(!ensureDatabase()) return eventNameList;
        Cursor cursor = null;
        try {
            cursor = database.query(true, TYPE_3_EVENT_TABLE_NAME,
                    new String[]{TYPE_3_EVENT_TABLE_EVENT_NAME},
                    TYPE_3_EVENT_TABLE_ACCOUNT + whereEquals, new String[]{account}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventNameList.add(cursor.getString(cursor.getColumnIndex(TYPE_3_EVENT_TABLE_EVENT_NAME)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventNameList;
    }

    /**
     * An empty eventName returns the empty list before the database is touched; the finally block
     * still runs, with cursor still null.
     */
    public synchronized List<String> getType3EventDates(String account, String eventName) {
        List<String> eventDateList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(eventName)){
                return eventDateList;
            }
            if(!ensureDatabase()) return eventDateList;
            cursor = database.query(true, TYPE_3_EVENT_TABLE_NAME,
                    new String[]{TYPE_3_EVENT_TABLE_EVENT_DATE},
                    TYPE_3_EVENT_TABLE_ACCOUNT + whereEqualsAnd + TYPE_3_EVENT_TABLE_EVENT_NAME + whereEquals,
                    new String[]{account, eventName}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventDateList.add(cursor.getString(cursor.getColumnIndex(TYPE_3_EVENT_TABLE_EVENT_DATE)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDateList;
    }

    /**
     * Works in two steps under one lock: every row with this date, account and name is set to
     * STRUCTURED whatever its current status, then rows with those keys and STRUCTURED status are
     * read back, so the returned JSON matches exactly the rows now marked. They stay STRUCTURED
     * until markAllStructuredAsUploaded or resetNotUploadedToOriginal changes them; _id is
     * selected but only eventJson is read.
     */
    public synchronized List<String> claimType3EventJsons(String account, String eventName, String eventDate) {
        List<String> eventJsonList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventDate)){
                return eventJsonList;
            }
            if(!ensureDatabase()) return eventJsonList;
            ContentValues values = new ContentValues();
            values.put(TYPE_3_EVENT_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.STRUCTURED));
            database.update(TYPE_3_EVENT_TABLE_NAME, values,
                            TYPE_3_EVENT_TABLE_EVENT_DATE + whereEqualsAnd
                            + TYPE_3_EVENT_TABLE_ACCOUNT + whereEqualsAnd
                            + TYPE_3_EVENT_TABLE_EVENT_NAME + whereEquals,
                                    new String[]{eventDate, account, eventName});
            cursor = database.query(TYPE_3_EVENT_TABLE_NAME,
                    new String[]{TYPE_3_EVENT_TABLE_EVENT_JSON, TYPE_3_EVENT_TABLE_ID},
                    TYPE_3_EVENT_TABLE_EVENT_DATE + whereEqualsAnd
                            + TYPE_3_EVENT_TABLE_ACCOUNT + whereEqualsAnd
                            + TYPE_3_EVENT_TABLE_EVENT_NAME + whereEqualsAnd
                            + TYPE_3_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                            new String[]{eventDate, account, eventName, String.valueOf(RecordState.STRUCTURED)},
                            null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventJsonList.add(cursor.getString(cursor.getColumnIndex(TYPE_3_EVENT_TABLE_EVENT_JSON)));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventJsonList;
    }
    
    /**
     * SQLiteOpenHelper's default onDowngrade throws; this override only logs, so existing tables
     * and data are kept as they are when an older schema version is opened.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(TAG, "Downgrade from v" + oldVersion + " to " + newVersion);
    }
    
    /************************************
                 Usage History Table
     ***********************************/
    public synchronized List<DailyUsage> getUsageHistoryList() {
        // Builds one DailyUsage per distinct day key first and then attaches durations; both
        // helpers run inside this method's lock, so rows cannot change between the two passes.
        List<DailyUsage> usageHistoryList = getUsageDateList();
        fillUsageDurations(usageHistoryList);
        return usageHistoryList;
    }

    /**
     * Marks every done session STRUCTURED, reads done and STRUCTURED rows back, and adds each
     * valid session's length in seconds to the DailyUsage with the same day key. Each valid row's
     * key is present because getUsageDateList kept every row whose startTime is above zero.
     */
    private void fillUsageDurations(List<DailyUsage> usageHistoryList) {
        Cursor cursor = null;
        try {
            if(!ensureDatabase()) return;
            ContentValues values = new ContentValues();
            values.put(USAGE_HISTORY_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.STRUCTURED));
            // The update matches on appRunState alone, so done rows are marked STRUCTURED whatever
            // their previous status; running sessions keep their status and are not read.
            database.update(USAGE_HISTORY_TABLE_NAME, values,
                            USAGE_HISTORY_TABLE_APP_RUN_STATE + whereEquals,
                            new String[]{USAGE_HISTORY_DONE_TAG});
            cursor = database.query(USAGE_HISTORY_TABLE_NAME, null,
                    USAGE_HISTORY_TABLE_APP_RUN_STATE + whereEqualsAnd
                     + USAGE_HISTORY_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{USAGE_HISTORY_DONE_TAG, String.valueOf(RecordState.STRUCTURED)},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long startTime = cursor.getLong(cursor.getColumnIndex(USAGE_HISTORY_TABLE_START_TIME));
                    long endTime = cursor.getLong(cursor.getColumnIndex(USAGE_HISTORY_TABLE_END_TIME));
                    // Rows whose end is zero, negative or not after the start are logged and
                    // skipped, so a session whose end time was never set to a later value adds no
                    // duration.
                    if (startTime > 0 && endTime > 0 && endTime > startTime) {
                        long usageDate = HashUtils.getDayStartMillis(startTime);
                        // Integer division truncates, for example start 1000 and end 61500 give
                        // 60500 / 1000 = 60.
                        long usageDuration = (endTime - startTime) / 1000L;
                        // 时长只记到第一条同日期的记录上
                        for (DailyUsage dater : usageHistoryList) {
                            if(usageDate == dater.getDate()){
                                dater.getDurations().add(usageDuration);
                                break;
                            }
                        }
                    } else {
                        LogUtils.e(KsoStat.logTag, "startTime " + startTime + " or endTime " + endTime + " is illegal, ignore it.");
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getUsageHistoryList got exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the start time of every usage row, whatever its run state or status, and keeps the
     * first DailyUsage for each day key in cursor order; a day can therefore appear with no
     * durations if its only sessions are still running.
     */
    private List<DailyUsage> getUsageDateList() {
        Cursor cursor = null;
        List<Long> usageStartTimeList = new ArrayList<>();
        List<DailyUsage> usageHistoryList = new ArrayList<>();
        try {
            if(!ensureDatabase()) return usageHistoryList;
            cursor = database.query(USAGE_HISTORY_TABLE_NAME,
                    new String[]{USAGE_HISTORY_TABLE_START_TIME}, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long startTime = cursor.getLong(cursor.getColumnIndex(USAGE_HISTORY_TABLE_START_TIME));
                    if (startTime <= 0) {
                        LogUtils.e(KsoStat.logTag, "startTime " + startTime + " is illegal, ignore it.");
                    }else{
                        long usageDate = HashUtils.getDayStartMillis(startTime);
                        // Two sessions whose start times map to the same day key produce one
                        // DailyUsage, because the key list is checked before adding.
                        if (!usageStartTimeList.contains(usageDate)) {
                            usageStartTimeList.add(usageDate);
                            usageHistoryList.add(new DailyUsage(usageDate));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getUsageDateList got exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return usageHistoryList;
    }

    /**
     * Turns every running session into done, which makes those rows eligible for the next duration
     * pass in fillUsageDurations.
     */
    public synchronized void finishRunningUsage(){
        if(!ensureDatabase()) return;
        ContentValues values = new ContentValues();
        values.put(USAGE_HISTORY_TABLE_APP_RUN_STATE, USAGE_HISTORY_DONE_TAG);
        database.update(USAGE_HISTORY_TABLE_NAME, values,
                        USAGE_HISTORY_TABLE_APP_RUN_STATE + whereEquals,
                        new String[]{USAGE_HISTORY_RUNNING_TAG});
    }

    /**
     * 插入到数据库
     *
     * @return  insert row id
     */
    public synchronized long insertUsageHistory(long startTime, long endTime) {
        // Returns -1 when no writable connection is available or the disk is full; otherwise the
        // result of insert, whose row id is the key updateUsageEndTime expects.
        if(!ensureDatabase()) return -1;
        try {
            ContentValues values = new ContentValues();
            values.put(USAGE_HISTORY_TABLE_START_TIME, startTime);
            values.put(USAGE_HISTORY_TABLE_END_TIME, endTime);
            // New sessions start as running with status ORIGINAL, so they add no duration until
            // finishRunningUsage marks them done.
            values.put(USAGE_HISTORY_TABLE_APP_RUN_STATE, USAGE_HISTORY_RUNNING_TAG);
            values.put(USAGE_HISTORY_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.ORIGINAL));
            return database.insert(USAGE_HISTORY_TABLE_NAME, null, values);
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Looks the row up by _id; an id that matches no row updates nothing, and the run state and
     * status are left unchanged.
     */
    public synchronized void updateUsageEndTime(long usageId, long endTime) {
        if(!ensureDatabase()) return;
        ContentValues values = new ContentValues();
        values.put(USAGE_HISTORY_TABLE_END_TIME, endTime);
        database.update(USAGE_HISTORY_TABLE_NAME, values,
                        USAGE_HISTORY_TABLE_ID + whereEquals,
                        new String[]{String.valueOf(usageId)});
    }


    /************************************
                Crash Info Table
     ***********************************/
    public synchronized void insertCrashInfo(CrashRecord crashRecord) {
        String md5ID = crashRecord.getMd5();
        // md5 is checked before ensureDatabase, so a record without one returns without opening
        // the database.
        if (md5ID == null ||!ensureDatabase()) {
            return;
        }
        Cursor cursor = null;
        try {
            // The lookup and the insert both run under this method's lock, so two calls with the
            // same md5 cannot both see an empty result and insert twice.
            cursor = database.query(CRASH_INFO_TABLE_NAME, null,
                    CRASH_INFO_TABLE_MD5 + whereEquals, new String[]{md5ID},
                    null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {//防止同一条crash(md5相同)多次插入
                database.insert(CRASH_INFO_TABLE_NAME, null, crashRecord.toContentValues());
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }


    /******************************************
     *              插入用户点击事件
     *****************************************/
    public synchronized void insertUserClickEvent(EventData eventData) {
        // Column keys and values come entirely from EventData.toContentValues, which must use the
        // click table's column names for the insert to succeed.
        if(!ensureDatabase()) return;
        try {
            database.insert(USER_CLICK_EVENTS_TABLE_NAME, null,
                    eventData.toContentValues());
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<String> getEventIdsByAccount(String account) {
        // Returns null rather than an empty list when no writable connection is available; with a
        // connection and no matches the result is an empty list.
        if(!ensureDatabase()) return null;
        Cursor cursor = null;
        try {
            cursor = database.query(true, USER_CLICK_EVENTS_TABLE_NAME,
                    new String[]{USER_CLICK_EVENTS_TABLE_EVENTID},
                    USER_CLICK_EVENTS_TABLE_ACTIVE_EMAIL_ACCOUNT + whereEquals,
                    new String[]{account}, null, null, null, null);
            List<String> eventIdList = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String eventId = cursor.getString(cursor
                            .getColumnIndex(USER_CLICK_EVENTS_TABLE_EVENTID));
                    eventIdList.add(eventId);
                } while (cursor.moveToNext());
            }
            return eventIdList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Distinct account values in the click table; exceptions from the query reach the caller after
     * the cursor is closed.
     */
    public synchronized List<String> getUserClickAccounts() {
        List<String> accountList = new ArrayList<>();
        if(!ensureDatabase()) return accountList;
        Cursor cursor = null;
        try {
            cursor = database.query(true, USER_CLICK_EVENTS_TABLE_NAME,
                    new String[]{USER_CLICK_EVENTS_TABLE_ACTIVE_EMAIL_ACCOUNT}, null,
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    accountList.add(cursor
                            .getString(cursor.getColumnIndex(USER_CLICK_EVENTS_TABLE_ACTIVE_EMAIL_ACCOUNT)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountList;
    }

    /**
     * Same two-step claim as the other tables: matching rows are set to STRUCTURED, then rows with
     * that status are read back and their EventTime values returned as longs.
     */
    public synchronized List<Long> claimUserClickEventTimes(String account, String eventId) {
        List<Long> eventList = null;
        Cursor cursor = null;
        try {
            // The connection is checked before eventId, and both failures return null, since
            // eventList is still null at that point.
            if (!ensureDatabase()) return null;

            if(TextUtils.isEmpty(eventId)) return eventList;

            ContentValues values = new ContentValues();
            values.put(USER_CLICK_EVENTS_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.STRUCTURED));
            database.update(USER_CLICK_EVENTS_TABLE_NAME, values,
                            USER_CLICK_EVENTS_TABLE_ACTIVE_EMAIL_ACCOUNT + whereEqualsAnd
                            + USER_CLICK_EVENTS_TABLE_EVENTID + whereEquals,
                                    new String[]{account, eventId});
            cursor = database.query(USER_CLICK_EVENTS_TABLE_NAME,
                    new String[]{USER_CLICK_EVENTS_TABLE_EVENT_TIME, USER_CLICK_EVENTS_TABLE_ID},
                    USER_CLICK_EVENTS_TABLE_ACTIVE_EMAIL_ACCOUNT + whereEqualsAnd
                            + USER_CLICK_EVENTS_TABLE_EVENTID + whereEqualsAnd
                            + USER_CLICK_EVENTS_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{account, eventId, String.valueOf(RecordState.STRUCTURED)},
                    null, null, null);
            // The list is created only after the query, so a SQLiteFullException from the update
            // or query leaves the method returning null.
            eventList = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long eventTime = cursor.getLong(cursor
                            .getColumnIndex(USER_CLICK_EVENTS_TABLE_EVENT_TIME));
                    eventList.add(eventTime);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventList;
    }
    /************************************
                Count Events Table
     ***********************************/
    public synchronized void insertCountEvent(String eventName, int eventCount, String account) {
        if(!ensureDatabase()) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COUNT_EVENT_TABLE_ACCOUNT, account);
            values.put(COUNT_EVENT_TABLE_EVENT_NAME, eventName);
            values.put(COUNT_EVENT_TABLE_EVENT_COUNT, eventCount);
            // The date comes from HashUtils.getCurrentDate at insert time, so the caller cannot
            // choose it and a count is filed under the day it is inserted.
            values.put(COUNT_EVENT_TABLE_EVENT_DATE, HashUtils.getCurrentDate());
            values.put(COUNT_EVENT_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.ORIGINAL));
            database.insert(COUNT_EVENT_TABLE_NAME, null, values);
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Distinct accounts present in the count table, returned as an empty list when no writable
     * connection is available.
     */
    public synchronized List<String> getCountEventAccounts() {
        if(!ensureDatabase()) return new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(true, COUNT_EVENT_TABLE_NAME,
                    new String[]{COUNT_EVENT_TABLE_ACCOUNT}, null,
                    null, null, null, null, null);
            List<String> accountList = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String account = cursor.getString(cursor
                            .getColumnIndex(COUNT_EVENT_TABLE_ACCOUNT));
                    accountList.add(account);
                } while (cursor.moveToNext());
            }
            return accountList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Distinct dates recorded for one account, as written by insertCountEvent.
     */
    public synchronized List<String> getCountEventDates(String account) {
        if(!ensureDatabase()) return new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(true, COUNT_EVENT_TABLE_NAME,
                    new String[]{COUNT_EVENT_TABLE_EVENT_DATE},
                    COUNT_EVENT_TABLE_ACCOUNT + whereEquals, new String[]{account}, null, null, null, null);
            List<String> dateList = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String date = cursor.getString(cursor.getColumnIndex(COUNT_EVENT_TABLE_EVENT_DATE));
                    dateList.add(date);
                } while (cursor.moveToNext());
            }
            return dateList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Distinct event names for one account and date; date1 holds a name, not a date.
     */
    public synchronized List<String> getCountEventNames(String account, String date) {
        if(!ensureDatabase()) return new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(true, COUNT_EVENT_TABLE_NAME,
                    new String[]{COUNT_EVENT_TABLE_EVENT_NAME},
                    COUNT_EVENT_TABLE_ACCOUNT + whereEqualsAnd
                            + COUNT_EVENT_TABLE_EVENT_DATE + whereEquals,
                    new String[]{account, date}, null, null, null, null);
            List<String> countEventNames = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String date1 = cursor.getString(cursor
                            .getColumnIndex(COUNT_EVENT_TABLE_EVENT_NAME));
                    countEventNames.add(date1);
                } while (cursor.moveToNext());
            }
            return countEventNames;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Claims counts for one account, date and name and returns one entry per row without summing;
     * two inserts with counts 2 and 3 give [2, 3] in cursor order. A SQLiteFullException returns
     * the list built so far.
     */
    public synchronized List<Integer> claimCountEventCounts(String account, String date, String name) {
        Cursor cursor = null;
        List<Integer> eventCountList = new ArrayList<>();
        try {
            if (!ensureDatabase()) return eventCountList;
            ContentValues values = new ContentValues();
            values.put(COUNT_EVENT_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.STRUCTURED));
            database.update(COUNT_EVENT_TABLE_NAME, values,
                            COUNT_EVENT_TABLE_ACCOUNT + whereEqualsAnd
                            + COUNT_EVENT_TABLE_EVENT_DATE + whereEqualsAnd
                            + COUNT_EVENT_TABLE_EVENT_NAME + whereEquals,
                                    new String[]{account, date, name});
            cursor = database.query(COUNT_EVENT_TABLE_NAME,
                    new String[]{COUNT_EVENT_TABLE_EVENT_COUNT},
                    COUNT_EVENT_TABLE_ACCOUNT + whereEqualsAnd
                            + COUNT_EVENT_TABLE_EVENT_DATE + whereEqualsAnd
                            + COUNT_EVENT_TABLE_EVENT_NAME + whereEqualsAnd
                            + COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{account, date, name, String.valueOf(RecordState.STRUCTURED)},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int eventCount = cursor.getInt(cursor
                            .getColumnIndex(COUNT_EVENT_TABLE_EVENT_COUNT));
                    eventCountList.add(eventCount);
                } while (cursor.moveToNext());
            }
            return eventCountList;
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventCountList;
    }
    /**************************************
                  Crash Table
     *************************************/
    public synchronized List<String> getCrashVersions() {
        // Distinct crash version values; these are the keys claimCrashReports expects.
        List<String> crashVersions = new ArrayList<>();
        if(!ensureDatabase()) return crashVersions;
        Cursor cursor = null;
        try {
            cursor = database.query(true, CRASH_INFO_TABLE_NAME,
                    new String[]{CRASH_INFO_TABLE_CRASH_VER}, null,
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String crashVer = cursor.getString(cursor
                            .getColumnIndex(CRASH_INFO_TABLE_CRASH_VER));
                    crashVersions.add(crashVer);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return crashVersions;
    }

    /**
     * Returns null when no writable connection is available and an empty JSONArray when no row has
     * this version; otherwise one object per claimed crash.
     */
    public synchronized JSONArray claimCrashReports(String version) {
        JSONArray crashReports = null;
        Cursor cursor = null;
        if(!ensureDatabase()) return crashReports;

        try {
            ContentValues values = new ContentValues();
            values.put(CRASH_INFO_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.STRUCTURED));
            database.update(CRASH_INFO_TABLE_NAME, values,
                            CRASH_INFO_TABLE_CRASH_VER + whereEquals,
                            new String[]{version});
            cursor = database.query(CRASH_INFO_TABLE_NAME, null,
                    CRASH_INFO_TABLE_CRASH_VER + whereEqualsAnd
                            + CRASH_INFO_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{version, String.valueOf(RecordState.STRUCTURED)},
                    null, null, null);

            crashReports = new JSONArray();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject crashJson = new JSONObject();
                    try {
                        // Each object maps the crash time as text to the stack trace, for example
                        // crashTime 5000 gives {"5000": trace}; a null trace makes JSONObject.put
                        // remove the key, leaving an empty object.
                        crashJson.put(cursor.getString(cursor.getColumnIndex(CRASH_INFO_TABLE_CRASH_TIME)),
                                cursor.getString(cursor.getColumnIndex(CRASH_INFO_TABLE_STACK_TRACE)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The object is appended even when put failed, so the array always holds one
                    // entry per row read.
                    crashReports.put(crashJson);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return crashReports;
    }

    /**
     * The column parameter is a full where clause with ? placeholders, bound to whereArgs; each
     * call checks the connection on its own.
     */
    private synchronized void deleteRows(String tableName,
                                 String column, String[] whereArgs){
        if(!ensureDatabase()){
            return;
        }
        try {
            database.delete(tableName, column, whereArgs);
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }

    }
    /**
     * Removes UPLOADED rows from all five tables through separate deleteRows calls, so a failure
     * in one table does not undo deletions already made in the others.
     */
    public synchronized void deleteUploadedRecords(){
        deleteRows(USER_CLICK_EVENTS_TABLE_NAME,
                COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                new String[]{String.valueOf(RecordState.UPLOADED)});

        deleteRows(CRASH_INFO_TABLE_NAME,
                COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                new String[]{String.valueOf(RecordState.UPLOADED)});

        deleteRows(USAGE_HISTORY_TABLE_NAME,
                COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                new String[]{String.valueOf(RecordState.UPLOADED)});

        deleteRows(COUNT_EVENT_TABLE_NAME,
                COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                new String[]{String.valueOf(RecordState.UPLOADED)});

        deleteRows(TYPE_3_EVENT_TABLE_NAME,
                COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                new String[]{String.valueOf(RecordState.UPLOADED)});

    }

    /**
     * Moves every STRUCTURED row in all five tables to UPLOADED; the updates are not wrapped in a
     * transaction, so a SQLiteFullException partway through leaves the earlier tables updated and
     * the rest still STRUCTURED.
     */
    public synchronized void markAllStructuredAsUploaded() {
        if(!ensureDatabase()) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COUNT_EVENT_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.UPLOADED));
            database.update(USER_CLICK_EVENTS_TABLE_NAME, values,
                            COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{String.valueOf(RecordState.STRUCTURED)});
            database.update(CRASH_INFO_TABLE_NAME, values,
                             COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{String.valueOf(RecordState.STRUCTURED)});
            database.update(USAGE_HISTORY_TABLE_NAME, values,
                            COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{String.valueOf(RecordState.STRUCTURED)});
            database.update(COUNT_EVENT_TABLE_NAME, values,
                            COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{String.valueOf(RecordState.STRUCTURED)});
            database.update(TYPE_3_EVENT_TABLE_NAME, values,
                    COUNT_EVENT_TABLE_UPLOAD_STATUS + whereEquals,
                    new String[]{String.valueOf(RecordState.STRUCTURED)});
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every row not marked UPLOADED back to ORIGINAL, including STRUCTURED rows left from a
     * claim that never reached markAllStructuredAsUploaded, so the next claim picks them up again.
     */
    public synchronized void resetNotUploadedToOriginal() {
        if(!ensureDatabase()) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COUNT_EVENT_TABLE_UPLOAD_STATUS, String.valueOf(RecordState.ORIGINAL));
            database.update(USER_CLICK_EVENTS_TABLE_NAME, values,
                    COUNT_EVENT_TABLE_UPLOAD_STATUS + whereNotEquals,
                    new String[]{String.valueOf(RecordState.UPLOADED)});
            database.update(CRASH_INFO_TABLE_NAME, values,
                            COUNT_EVENT_TABLE_UPLOAD_STATUS + whereNotEquals,
                    new String[]{String.valueOf(RecordState.UPLOADED)});
            database.update(USAGE_HISTORY_TABLE_NAME, values,
                    COUNT_EVENT_TABLE_UPLOAD_STATUS + whereNotEquals,
                    new String[]{String.valueOf(RecordState.UPLOADED)});
            database.update(COUNT_EVENT_TABLE_NAME, values,
                    COUNT_EVENT_TABLE_UPLOAD_STATUS + whereNotEquals,
                    new String[]{String.valueOf(RecordState.UPLOADED)});
            database.update(TYPE_3_EVENT_TABLE_NAME, values,
                    COUNT_EVENT_TABLE_UPLOAD_STATUS + whereNotEquals,
                    new String[]{String.valueOf(RecordState.UPLOADED)});
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the database as a parameter, so onUpgrade can call it with the connection it was
     * given; a LIMIT 0 query returns the table's column names without any rows.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex returns -1 for an unknown column; a missing table makes rawQuery
            // throw, which is logged and reported as false.
            if ((cursor != null) && (cursor.getColumnIndex(columnName) != -1)) exists = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {
            // The cursor is closed only if it was created and is still open.
            if ((cursor != null) && (!(cursor.isClosed()))) {
                cursor.close();
            }
        }
        return exists;
    }
}
