package com.velberia.email.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The side database Extral_Provider.db: mail server settings by domain (domain_config), the
 * domains offered while an address is typed (domain_prompt_list, most used first by num) and
 * the domains of interest (interest_domain) that EmailDatabaseSchema copies into
 * interestDomain.
 */
public class EmailDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Extral_Provider.db";
    private static final int DATABASE_VERSION = 1;

    private static EmailDatabaseHelper sInstance;

    public static synchronized EmailDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmailDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private EmailDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the database file and its tables when they are not there yet.
     */
    public void prepareDatabase() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists domain_config (_id integer primary key autoincrement,"
                + " id text, domain text, level integer default 0,"
                + " recv_protocol text, recv_address text, recv_port integer, recv_flags integer,"
                + " recv_template text, send_protocol text, send_address text, send_port integer,"
                + " send_flags integer, send_template text)");
        db.execSQL("create index if not exists domain_config_domain on domain_config (domain)");
        db.execSQL("create table if not exists domain_prompt_list (_id integer primary key autoincrement,"
                + " domain text unique, num integer default 0)");
        db.execSQL("create table if not exists interest_domain (domain text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
