/*
 * Recomputes the lastTimestamp of rows in contact_table from each mail account's newest messages.
 * reCalculate opens the email database and reads every account id and address through
 * getAccountMap. It passes each account, together with the separate contact database, to
 * updateLastTimeStamp. That method loads up to LATEST_MESSAGES_COUNT newest messages through
 * getLatestMsgs, caches each message's mailbox type, builds recipient lists with getEmailInStr and
 * getEmailList, and runs UPDATE statements on dbContact. Messages are applied from oldest to
 * newest, so each contact ends up with the value from its newest matching message.
 */
package com.velberia.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.emailcommon.utility.MimeUtil;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContactReCalculateLastTimestamp {
    /**
     * Used as the query LIMIT, so messages older than the newest 300 of an account never affect
     * any contact.
     */
    private static final int LATEST_MESSAGES_COUNT = 300;

    public void reCalculate(Context context, SQLiteDatabase dbContact) {
        // A separate helper is opened on the email database, and the finally block closes it even
        // if an update throws; dbContact is left open for the caller.
        DBHelper.DatabaseHelper dbHelper = new DBHelper.DatabaseHelper(context, "EmailProvider.db");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            HashMap<Integer, String> accountKeyMap = getAccountMap(db);
            // Returning here still runs the finally block, so the helper is closed even when there
            // are no accounts.
            if (accountKeyMap.size() == 0) return;
            Iterator<Map.Entry<Integer, String>> ite = accountKeyMap.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<Integer, String> entry = ite.next();
                int accountId = entry.getKey();
                String hostemailString = entry.getValue();
                updateLastTimeStamp(db, accountId, hostemailString, dbContact);
            }
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Walks at most LATEST_MESSAGES_COUNT newest messages of one account, oldest of them first.
     * Does nothing when there are no messages or the account address is empty.
     */
    private void updateLastTimeStamp(SQLiteDatabase db, int accountId, String hostemailString,
            SQLiteDatabase dbContact) {
        Cursor cursorMsgs = getLatestMsgs(db, accountId);
        if (cursorMsgs == null || cursorMsgs.getCount() == 0
                || TextUtils.isEmpty(hostemailString)) {
            if (cursorMsgs != null) {
                cursorMsgs.close();
            }
            return;
        }

        // Maps mailbox id to type for this one account, so each mailbox is queried once even when
        // many messages share it; a mailbox with no row is stored as -1.
        HashMap<Integer, Integer> mailboxTypeMap = new HashMap<Integer, Integer>();
        try {
            // Position getCount is one past the last row, so moveToPrevious visits rows from last
            // to first. Because rows are ordered timeStamp desc, this runs oldest to newest and
            // later updates overwrite earlier ones: messages at 30, 20, 10 are applied as 10, 20,
            // 30, leaving 30.
            cursorMsgs.moveToPosition(cursorMsgs.getCount());
            while (cursorMsgs.moveToPrevious()) {
                // get mail type.
                int mailboxType = -1;
                int mailboxId = cursorMsgs.getInt(12);
                if (mailboxTypeMap.containsKey(mailboxId)) {
                    mailboxType = mailboxTypeMap.get(mailboxId);
                } else {
                    Cursor maiboxCursor = db.query("Mailbox", new String[] {
                        "type"
                    }, "_id = " + mailboxId, null, null, null, null, String
                            .valueOf(1));
                    // A null cursor skips the message without caching anything, so a later message
                    // in the same mailbox queries again.
                    if (maiboxCursor == null)
                        continue;
                    if (maiboxCursor.moveToNext()) {
                        mailboxType = maiboxCursor.getInt(0);
                    }
                    mailboxTypeMap.put(mailboxId, mailboxType);
                    maiboxCursor.close();
                }
                // unknown mailbox type, skip
                if (mailboxType == -1) {
                    continue;
                }
                StringBuilder sql = new StringBuilder();
                if (!TextUtils.isEmpty(hostemailString)
                        && Mailbox.TYPE_SEARCH != mailboxType) {
                    sql.setLength(0);
                    String emailInstr = getEmailInStr(cursorMsgs.getString(15),
                            cursorMsgs.getString(16), cursorMsgs.getString(17));
                    // mailbox types 4 and 5: update all contacts in [to,cc,bcc].
                    if (mailboxType == Mailbox.TYPE_OUTBOX
                            || mailboxType == Mailbox.TYPE_SENT) {
                        sql.append("UPDATE contact_table");
                        // The value from column 2 is written inside quotes, and dirty is set to 1
                        // on every matched row.
                        sql.append(" SET lastTimestamp='").append(cursorMsgs.getLong(2))
                                .append("',dirty=1");
                        sql.append(" WHERE email IN (");
                        sql.append(emailInstr);
                        // The myemail condition limits the update to this account's rows, so
                        // another account holding the same contact address is not changed.
                        sql.append(") AND myemail=").append(DatabaseUtils.sqlEscapeString(hostemailString));
                        dbContact.execSQL(sql.toString());
                    } else {
                        // For other types, only the contact read from column 32 is updated, and only
                        // when the account address occurs in the recipient list. This tests for the
                        // quoted address in the quoted, comma-joined list.
                        if (emailInstr.contains(DatabaseUtils.sqlEscapeString(hostemailString.toLowerCase()))) {
                            sql.append("UPDATE contact_table");
                            sql.append(" SET lastTimestamp='").append(cursorMsgs.getLong(2))
                                    .append("',dirty=1");
                            sql.append(" WHERE email=")
                                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(cursorMsgs.getString(32))))
                                    .append(" AND myemail=").append(DatabaseUtils.sqlEscapeString(hostemailString));
                            dbContact.execSQL(sql.toString());
                        }
                    }
                }
            }
        } finally {
            if (cursorMsgs != null) {
                cursorMsgs.close();
            }
        }
    }

    private String getEmailInStr(String toList, String ccList, String bccList) {
        String res = "";
        ArrayList<String> mailList = getEmailList(toList);
        mailList.addAll(getEmailList(ccList));
        mailList.addAll(getEmailList(bccList));
        if (mailList.size() == 0) {
            return res;
        }
        StringBuilder sb = new StringBuilder();
        for (String email : mailList) {
            sb.append(DatabaseUtils.sqlEscapeString(email)).append(",");
        }
        // The list is non-empty at this point, so there is always a trailing comma to remove.
        sb.setLength(sb.length() - 1);
        res = sb.toString();
        return res;
    }

    /**
     * MIME-decodes the header text, splits it into entries through ContactHelper, and reduces each
     * entry to its bare address in lowercase; null or empty input gives an empty list.
     */
    private ArrayList<String> getEmailList(String emailStr) {
        ArrayList<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(emailStr)) {
            String listString = MimeUtil.MimeDecode(emailStr);
            ArrayList<EmailSmallBean> eBeanList = ContactHelper.getEmailSmallBean(listString);
            for (EmailSmallBean e : eBeanList) {
                e.email = ContactHelper.getTrueEmailAddress(e.email).toLowerCase();
                // Drops blank addresses and those where '@' is missing or comes first, such as
                // "@x.com".
                if (e.email == null || e.email.trim().equals("") || e.email.indexOf("@") <= 0)
                    continue;
                result.add(e.email.toLowerCase());
            }
        }
        return result;
    }

    /**
     * Maps each Account row's id to its address; a null database or a null or empty cursor gives
     * an empty map.
     */
    private HashMap<Integer, String> getAccountMap(SQLiteDatabase db) {
        HashMap<Integer, String> result = new HashMap<Integer, String>();
        if (db == null) {
            return result;
        }
        String[] projection = new String[] {
            "_id", "emailAddress"
        };
        Cursor cursorAccountCount = db.query("Account", projection, null,
                null, null, null, null);
        if (cursorAccountCount != null && cursorAccountCount.getCount() > 0) {
            while (cursorAccountCount.moveToNext()) {
                result.put(cursorAccountCount.getInt(0), cursorAccountCount.getString(1));
            }
        }
        if (cursorAccountCount != null) {
            cursorAccountCount.close();
        }
        return result;
    }

    /**
     * Returns the columns of CONTENT_PROJECTION for one account, newest first and at most
     * LATEST_MESSAGES_COUNT rows, or null when db is null.
     */
    private Cursor getLatestMsgs(SQLiteDatabase db, int accountId) {
        Cursor cursorMsg = null;
        if (db != null) {
            String selection = "accountKey = '" + String.valueOf(accountId)
                    + "'";
            cursorMsg = db.query("Message",
                    EmailContent.Message.CONTENT_PROJECTION, selection, null, null, null,
                    "timeStamp desc", String.valueOf(LATEST_MESSAGES_COUNT));
        }
        return cursorMsg;
    }
}
