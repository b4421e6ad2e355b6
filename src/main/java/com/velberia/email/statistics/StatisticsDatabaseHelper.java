/*
 * Keeps one SQLite database of collected statistics with five tables: exceptions, single events,
 * multi-value events, per-user data and per-user multi-value events. Call instance before the
 * first getInstance, because the helper is created lazily from the static context it stores. The
 * static helpers insert rows, hand cursors to the uploaders (which must close them), and delete
 * rows once they have been sent.
 */
package com.velberia.email.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

public class StatisticsDatabaseHelper extends SQLiteOpenHelper{
    
    /**
     * Each table string is run once, in onCreate, when the database file is first created;
     * eventTime is a text column in every table.
     */
    private static final String EXCE_TAB = "create table exceptions(_id integer primary key autoincrement,exceptType text,stacktrace text,md5 text," +
            "exceptTime text)";
    
    private static final String EVENT_TAB = "create table events(_id INTEGER PRIMARY KEY AUTOINCREMENT,eventName text," +
            "eventType number,event text,eventTime text,plusable number,state number)";
    
    private static final String MULTIP_EVENT_TAB = "create table MultipleEvents(_id INTEGER PRIMARY KEY AUTOINCREMENT,eventName text," +
            "eventType number,subKey text,subValue text,eventTime text,state number)";
    
    private static final String MULTIP_USEREVENT_TAB = "create table MultipleUserEvents(_id INTEGER PRIMARY KEY AUTOINCREMENT,eventName text," +
            "eventType number,subKey text,subValue text,email text,eventTime text,state number)";
    
    private static final String USER_DATA_TAB = "create table userdatas(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "email text,eventName text," +
            "plusable number,event text,eventTime text,state number)";

    private static String DB_NAME = "kingsoftStatistics.db";
    private static int DB_VERSION = 1;
    /**
     * Holds the application context set by instance, so getInstance can build the helper without a
     * caller passing a context.
     */
    private static Context mContext;

    public StatisticsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static volatile StatisticsDatabaseHelper mInstance;

    /**
     * Double-checked lazy creation: the volatile field lets callers skip the lock once the helper
     * exists, and the second null check under the lock stops two threads from each creating one.
     */
    public static StatisticsDatabaseHelper getInstance(){
        if (mInstance == null) {
            synchronized (KingsoftAgent.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsDatabaseHelper(mContext);
                }
            }
        }
        return mInstance;
    }

    public static void instance(Context con) {
        // Keeps the application context rather than the one passed in, so the static field never
        // holds a shorter-lived context.
        mContext = con.getApplicationContext();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EXCE_TAB);
        db.execSQL(EVENT_TAB);
        db.execSQL(USER_DATA_TAB);
        db.execSQL(MULTIP_EVENT_TAB);
        db.execSQL(MULTIP_USEREVENT_TAB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //do nothing;
    }
    
    private static Cursor findException(String selections, String[] selectionArgs) {
        SQLiteDatabase db = getInstance().getReadableDatabase();
        Cursor c = db.query("exceptions", null, selections, selectionArgs, null, null, null);
        return c;
    }

    /**
     * Adds an exception row only when it carries an md5 and no stored row has the same md5, so the
     * same stack trace is stored once. Returns true only when the insert ran; a missing md5
     * returns false without reading the database.
     */
    public static boolean insertException(ContentValues values) {
        boolean res = false;
        String md5 = values.getAsString("md5");
        if (md5 != null) {
            Cursor c = null;
            try {
                String selection = "md5=?";
                c = findException(selection, new String[] { md5 });
                if (c != null && c.getCount() > 0) {
                    return false;
                } else {
                    getInstance().getWritableDatabase().insert("exceptions", null, values);
                    return true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return res;
    }

    
    /**
     * Writes each Info into the table named by its own tableName, using its toValues, inside one
     * transaction, so a mixed batch commits together.
     */
    public static void insertInfos(ArrayList<? extends Info> infos) {
        SQLiteDatabase db = StatisticsDatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        for (Info info : infos) {
            db.insert(info.tableName, null, info.toValues());
        }
        // Marking success before endTransaction is what commits the inserts; without it,
        // endTransaction rolls them back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    public static void insertEvents(ArrayList<EventInfo> infos) {
        insertInfos(infos);
    }
    
    public static Cursor findUnpushedEvents() {
        SQLiteDatabase db = StatisticsDatabaseHelper.getInstance().getReadableDatabase();
        Cursor c = db.query("events", null, null, null, null, null, "eventTime asc");
        return c;
    }
    
    public static Cursor findUnpushedMultipleEvents(){
        SQLiteDatabase db = StatisticsDatabaseHelper.getInstance().getReadableDatabase();
        Cursor c = db.query("MultipleEvents", null, null, null, null, null, null);
        return c;
    }
    
    /**
     * Removes rows from both event tables whose eventTime is at or before the given string. The
     * comparison is on text, so time strings must sort in the same order as the moments they stand
     * for.
     */
    public static void deleteEventsByTime(String time) {
        SQLiteDatabase db = StatisticsDatabaseHelper.getInstance().getWritableDatabase();
        String condition = "eventTime<=?";
        db.delete("events", condition, new String[] { time });
        db.delete("MultipleEvents", condition, new String[] { time });
    }
    
    /**
     * Returns every userdatas row for the address, with no time filter, or null for a null or
     * empty address.
     */
    public static Cursor findUnpushedUserDatasLastDay(String email) {
        if (!TextUtils.isEmpty(email)) {
            SQLiteDatabase db = StatisticsDatabaseHelper.getInstance().getReadableDatabase();
            String selection = "email=?";
            Cursor cursor = db.query("userdatas", null, selection, new String[] { email }, null, null, null);
            return cursor;
        } else {
            return null;
        }
    }
    
    public static Cursor findUnpushedMultipleEventsByUser(String email){
        if (!TextUtils.isEmpty(email)) {
            SQLiteDatabase db = StatisticsDatabaseHelper.getInstance().getReadableDatabase();
            String selection = "email=?";
            Cursor cursor = db.query("MultipleUserEvents", null, selection, new String[] { email }, null, null, null);
            return cursor;
        } else {
            return null;
        }
    }

    public static void deleteUserInfos() {
        // A null selection makes delete remove every row of userdatas; MultipleUserEvents is not
        // touched.
        deleteUserInfos(null);
    }
    
    public static void deleteUserInfos(String selection) {
        SQLiteDatabase db = StatisticsDatabaseHelper.getInstance().getWritableDatabase();
        db.delete(UserTable.TABLE_NAME, selection, null);
    }
}
