/*
 * Combines repeated exceptions in t_exception, one row per exception_key. saveException looks the
 * key up with findByKey; a hit has its count raised and its last time replaced through
 * updateException, while a miss is inserted with count 1, the stack text and the first and last
 * times. findByKey and queryAll share readRow, which puts the row id in status, and
 * deleteExceptions removes rows by that status value.
 */
package com.velberia.analytics.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velberia.m.a.d.event.StatRecord;
import com.velberia.m.analytics.util.Logger;
import com.velberia.m.analytics.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class ExceptionDao extends BaseDao {
    /**
     * Order matters because readRow reads by index: 0 is the id, 1 the key, and so on up to 5, the
     * current time.
     */
    private static final String[] columns = new String[] {
            "id", "exception_key", "exception_count", "exception_stack", "exception_first_time",
            "exception_current_time"
    };

    public static ExceptionDao getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static ExceptionDao instance = new ExceptionDao();
    }

    private ExceptionDao() {
    }

    /**
     * The incoming record's count is ignored; the stored count plus one is written, so a key seen
     * 4 times becomes 5, and the stored firstTime is kept.
     */
    public void saveException(StatRecord record) {
        // check if exist
        StatRecord existRecord = findByKey(record.key);
        // update
        if (existRecord != null) {
            existRecord.count++;
            existRecord.lastTime = record.lastTime;
            updateException(existRecord);
        } else {
            // insert
            insertException(record);
        }

    }

    private void insertException(StatRecord record) {
        SQLiteDatabase db = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("exception_key", record.key);
        // New keys start at 1; value holds the stack text, and firstTime and lastTime fill the two
        // time columns.
        values.put("exception_count", 1);
        values.put("exception_stack", record.value);
        values.put("exception_first_time", record.firstTime);
        values.put("exception_current_time", record.lastTime);
        db.insert("t_exception", null, values);
    }

    private void updateException(StatRecord record) {
        SQLiteDatabase db = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("exception_count", record.count);
        values.put("exception_current_time", record.lastTime);
        // The row is addressed by status, which readRow set to the id of the row that findByKey
        // found.
        db.update("t_exception", values, "id = ?", new String[] {
                String.valueOf(record.status)
        });
    }

    /**
     * 通过 exception_key 查找异常
     */
    private StatRecord findByKey(String uuid) {
        Cursor cursor = null;
        StatRecord record = null;
        // If several rows share the key, only the first one the cursor returns is used; errors are
        // logged and give null, which sends saveException down the insert path.
        try {
            cursor = getReadableDb().query("t_exception", columns, "exception_key = ?",
                    new String[] {
                        uuid
                    }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                record = new StatRecord();
                readRow(record, cursor);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return record;
    }

    public List<StatRecord> queryAll() {
        List<StatRecord> rslt = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query("t_exception", columns, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                StatRecord record = new StatRecord();
                readRow(record, cursor);
                rslt.add(record);
            }

        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return rslt;
    }

    /**
     * Same batching as BaseDao.deleteByIds but keyed on status: an empty list returns early, and
     * statuses 2 and 9 produce delete from t_exception where id in (2,9).
     */
    public void deleteExceptions(List<StatRecord> records) {
        if (StringUtils2.isEmpty(records)) {
            return;
        }
        int size = records.size();
        StringBuilder builder = new StringBuilder(32);
        builder.append("delete from ").append("t_exception").append(" where id in ");
        builder.append("(");
        for (int i = 0; i < size; i++) {
            builder.append(records.get(i).status);
            if (i < size - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        getWritableDb().execSQL(builder.toString());
        Logger.debug("delete exception sql is: {}", builder.toString());
    }

    private void readRow(StatRecord record, Cursor cursor) {
        record.status = cursor.getInt(0);
        record.key = cursor.getString(1);
        record.count = cursor.getInt(2);
        record.value = cursor.getString(3);
        record.firstTime = cursor.getLong(4);
        record.lastTime = cursor.getLong(5);
    }
}
