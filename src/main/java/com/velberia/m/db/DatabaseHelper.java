/*
 * Opens the SQLite file StatSupport.db at schema version 2 through a lazily created singleton and
 * hands table creation and upgrades to TableSchema.
 */
package com.velberia.m.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velberia.m.config.TimeSync;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static DatabaseHelper getInstance() {
        return InstanceHolder.instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "StatSupport.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        TableSchema.createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version increase drops and recreates every table, so all stored rows are lost on
        // upgrade.
        if (newVersion > oldVersion) {
            TableSchema.recreateTables(sqLiteDatabase);
        }
    }

    /**
     * This holder is initialized on the first getInstance call, so TimeSync.config must already be
     * set by then; if initialization throws, later getInstance calls fail as well.
     */
    private static final class InstanceHolder {
        private static DatabaseHelper instance = new DatabaseHelper(TimeSync.config.getContext());
    }
}
