/*
 * Defines four SQLite tables: counted events, flow events, general events and exceptions.
 * createTables builds them on a new database, and recreateTables drops them and builds the same
 * schema again, discarding every row. Both methods carry their own copies of the CREATE
 * statements, so any column change must be made in both places.
 */
package com.velberia.m.db;

import android.database.sqlite.SQLiteDatabase;

import com.velberia.m.event.util.Logger;

public class TableSchema {

    /**
     * Called from DatabaseHelper.onCreate; the CREATE statements have no IF NOT EXISTS, so execSQL
     * throws if a table already exists. exception_count defaults to 1, while event_count defaults
     * to 0.
     */
    public static void createTables(final SQLiteDatabase database) {
        Logger.debug("create database tables.");
        //event name, event count, event time, extend field
        database.execSQL("CREATE TABLE t_event_count ( id INTEGER PRIMARY KEY, event_name TEXT NOT NULL, event_count INTEGER DEFAULT 0, event_time BIGINT DEFAULT 0, event_extend TEXT, updated BIGINT DEFAULT 0, created BIGINT DEFAULT 0 );");
        //event name, event time, extend field
        database.execSQL("CREATE TABLE t_event_flow ( id INTEGER PRIMARY KEY, event_name TEXT NOT NULL, event_time BIGINT DEFAULT 0, event_extend TEXT, updated BIGINT DEFAULT 0, created BIGINT DEFAULT 0 );");
        //event name, event time, event params, extend field, session id, event logic id
        database.execSQL("CREATE TABLE t_event_general ( id INTEGER PRIMARY KEY, event_name TEXT NOT NULL, event_time BIGINT DEFAULT 0, event_params TEXT, event_extend TEXT, session_id TEXT, event_logic_id TEXT, updated BIGINT DEFAULT 0, created BIGINT DEFAULT 0 );");
        //exception key, exception count, exception stack, extend field, first and current time
        database.execSQL("CREATE TABLE t_exception ( id INTEGER PRIMARY KEY, exception_key TEXT NOT NULL, exception_count INTEGER DEFAULT 1, exception_stack TEXT, exception_extend TEXT, exception_first_time BIGINT DEFAULT 0, exception_current_time BIGINT DEFAULT 0 );");
    }

    // drops all tables and creates them again
    public static void recreateTables(final SQLiteDatabase database) {
        Logger.debug("update database tables.");
        // Every table is dropped before any is created, because the plain CREATE statements would
        // fail on an existing table.
        database.execSQL("DROP TABLE t_event_count");
        database.execSQL("DROP TABLE t_event_flow");
        database.execSQL("DROP TABLE t_event_general");
        database.execSQL("DROP TABLE t_exception");
        // The creation order differs from createTables, but the resulting schema is the same.
        database.execSQL("CREATE TABLE t_event_general ( id INTEGER PRIMARY KEY, event_name TEXT NOT NULL, event_time BIGINT DEFAULT 0, event_params TEXT, event_extend TEXT, session_id TEXT, event_logic_id TEXT, updated BIGINT DEFAULT 0, created BIGINT DEFAULT 0 );");
        database.execSQL("CREATE TABLE t_event_count ( id INTEGER PRIMARY KEY, event_name TEXT NOT NULL, event_count INTEGER DEFAULT 0, event_time BIGINT DEFAULT 0, event_extend TEXT, updated BIGINT DEFAULT 0, created BIGINT DEFAULT 0 );");
        database.execSQL("CREATE TABLE t_event_flow ( id INTEGER PRIMARY KEY, event_name TEXT NOT NULL, event_time BIGINT DEFAULT 0, event_extend TEXT, updated BIGINT DEFAULT 0, created BIGINT DEFAULT 0 );");
        database.execSQL("CREATE TABLE t_exception ( id INTEGER PRIMARY KEY, exception_key TEXT NOT NULL, exception_count INTEGER DEFAULT 1, exception_stack TEXT, exception_extend TEXT, exception_first_time BIGINT DEFAULT 0, exception_current_time BIGINT DEFAULT 0 );");
    }
}
