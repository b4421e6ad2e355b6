/*
 * Shared base for the table DAOs: it hands out readable and writable databases from the
 * DatabaseHelper singleton, counts a table's rows, closes cursors when they are not null, and
 * deletes batches of rows by id. Subclasses pass their own table name, and deleteByIds takes each
 * record's priority field as the row id, which the subclasses fill from the id column when they
 * read rows.
 */
package com.velberia.analytics.storage.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velberia.m.db.DatabaseHelper;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.m.analytics.util.Logger;
import com.velberia.m.analytics.util.StringUtils2;

import java.util.List;

class BaseDao {
    
    public SQLiteDatabase getWritableDb() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    public SQLiteDatabase getReadableDb() {
        return DatabaseHelper.getInstance().getReadableDatabase();
    }

    protected long countRows(String tableName) {
        return DatabaseUtils.queryNumEntries(getReadableDb(), tableName);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * An empty list returns early, so no empty "in ()" clause is ever built; records with priority
     * 3 and 7 produce delete from <table> where id in (3,7), run as one statement.
     */
    public void deleteByIds(String tableName, List<EventRecord> records) {
        if (StringUtils2.isEmpty(records)) {
            return;
        }
        int size = records.size();
        StringBuilder builder = new StringBuilder(32);
        builder.append("delete from ").append(tableName).append(" where id in ");
        builder.append("(");
        for (int i = 0; i < size; i++) {
            builder.append(records.get(i).priority);
            if (i < size - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        getWritableDb().execSQL(builder.toString());
        Logger.debug("delete sql is: {}", builder.toString());
    }
}
