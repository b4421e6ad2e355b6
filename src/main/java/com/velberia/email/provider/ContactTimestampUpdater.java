/*
 * Stamps contacts in contact_table with a value taken from recent messages, account by account.
 * updateContactTimestamps opens the message database separately and reads every account's id and
 * address. For each account it walks that account's 300 newest messages from oldest to newest. The
 * mailbox type of each message decides whether every addressee is touched or only the address in
 * column 30. Matching rows owned by the account's address get the message's column-2 value as
 * lastTimestamp and dirty=1. Writes go to the caller's db, and the separately opened database is
 * closed at the end.
 */
package com.velberia.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.emailcommon.utility.AddressParser;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContactTimestampUpdater {

    /**
     * Reads come from emailDc, opened here, and writes go to db; when no accounts are found, db is
     * left untouched.
     */
    public void updateContactTimestamps(Context context, SQLiteDatabase db) {
        // 1、获取所有的accountId，查询最后300条消息
        SQLiteDatabase emailDc = new EmailDatabaseSchema.MessageDatabaseHelper(context,
                "EmailProvider.db").getReadableDatabase();
        // HashMap<accountId, accountEmail>
        HashMap<Integer, String> accountIds = getAccountEmails(emailDc);
        for (Iterator<Map.Entry<Integer, String>> it = accountIds.entrySet().iterator(); it
                .hasNext();) {
            Map.Entry<Integer, String> map = it
                    .next();
            updateContactsForAccount(emailDc, map.getKey(), map.getValue(), db);
        }
        // Closed only after the loop, because every per-account pass queries it.
        emailDc.close();
    }

    /**
     * Update contact_table for a particular account
     */
    private void updateContactsForAccount(SQLiteDatabase emailDc, int accountId, String userEmail,
            SQLiteDatabase db) {
        // 1、查询最近300条message
        Cursor c = queryRecentMessages(emailDc, accountId);
        if (c != null) {
            try {
                // 2、有消息，则根据用户的 email 更新contact_table表
                if (c.getCount() != 0 && !TextUtils.isEmpty(userEmail)) {
                    HashMap<Integer, Integer> typeCache = new HashMap<Integer, Integer>();
                    // Positioning past the last row lets moveToPrevious start at the last row, so
                    // messages run from oldest to newest of the 300. Each later UPDATE overwrites
                    // the earlier one, leaving the newest message's value in lastTimestamp.
                    c.moveToPosition(c.getCount());
                    while (c.moveToPrevious()) {
                        int mailboxType = -1;
                        int thisMailboxKey = c.getInt(12);
                        // typeCache maps mailbox key to type, so each mailbox is queried once per
                        // account pass rather than once per message; for example, 300 messages
                        // spread over 3 mailboxes cost 3 lookups.
                        if (typeCache.containsKey(thisMailboxKey)) {
                            mailboxType = typeCache.get(thisMailboxKey);
                        } else {
                            Cursor typeCursor = emailDc.query(
                                    "Mailbox",
                                    new String[] {
                                        "type"
                                    },
                                    "_id = " + thisMailboxKey,
                                    null, null, null, null, String.valueOf(1));

                            // A mailbox key with no row is not cached and its message is skipped,
                            // so the lookup repeats for every such message.
                            if (typeCursor != null && typeCursor.moveToNext()) {
                                mailboxType = typeCursor.getInt(0);
                                typeCache.put(thisMailboxKey, mailboxType);
                                typeCursor.close();
                            } else {
                                if (typeCursor != null) {
                                    typeCursor.close();
                                }
                                continue;
                            }
                        }

                        if (mailboxType == -1) {
                            continue;
                        }

                        StringBuilder sb = new StringBuilder();
                        String myEmailAddress;
                        String emailAddresses;// emailAddresses 可能是某个人或组联系人
                        // Messages in search mailboxes are skipped.
                        if (!TextUtils.isEmpty(userEmail)
                                && Mailbox.TYPE_SEARCH != mailboxType) {
                            myEmailAddress = userEmail;
                            sb.setLength(0);
                            // We want to consider all possible addressees,
                            // whether To, Cc, or Bcc
                            emailAddresses = buildQuotedAddressList(
                                    c.getString(15),
                                    c.getString(16),
                                    c.getString(17));
                            // For these mailbox types update the contacts of all addressees;
                            // otherwise update the sender if the user is one of the addressees
                            if (mailboxType == Mailbox.TYPE_OUTBOX
                                    || mailboxType == Mailbox.TYPE_SENT) {
                                // For outgoing mail, every addressee in the quoted list gets the
                                // value, limited to rows owned by this account's address.
                                sb.append("UPDATE ").append("contact_table")
                                        .append(" SET lastTimestamp='")
                                        .append(c.getLong(2))
                                        .append("',dirty=1")
                                        .append(" WHERE email IN (").append(emailAddresses)
                                        .append(") AND myemail=?");
                                db.execSQL(sb.toString(), new Object[] {myEmailAddress});
                            } else {
                                // Looks for the quoted address in the quoted, lowercased list.
                                if (emailAddresses.contains(
                                        "'" + myEmailAddress.toLowerCase().replace("'", "''") + "'")) {
                                    sb.append("UPDATE ").append("contact_table")
                                            .append(" SET lastTimestamp='")
                                            .append(c.getLong(2))
                                            .append("',dirty=1")
                                            .append(" WHERE email=?")
                                            .append(" AND myemail=?");
                                    db.execSQL(sb.toString(), new Object[] {
                                            c.getString(30), myEmailAddress});
                                }
                            }
                        }
                    }
                }
            } finally {
                // Close the cursor with the list of messages
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    private String buildQuotedAddressList(String toList, String ccList, String bccList) {
        ArrayList<String> addresses = parseAddressList(toList);
        addresses.addAll(parseAddressList(ccList));
        addresses.addAll(parseAddressList(bccList));
        if (addresses.size() == 0) {
            return "";
        }
        int count = addresses.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('\'');
            // Escape quotes so the address stays a single SQL literal
            sb.append(addresses.get(i).replace("'", "''"));
            sb.append('\'');
            sb.append(',');
        }
        // Drops the trailing comma left after the last address.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Returns lowercased addresses after stripAngleBrackets, keeping only those with an @ after at
     * least one character. Null or empty input gives an empty list, so callers can always addAll.
     */
    private ArrayList<String> parseAddressList(String addresses) {
        ArrayList<String> addressList = new ArrayList<String>();
        if (!TextUtils.isEmpty(addresses)) {
            for (EmailSmallBean address : MailUtils2.parseAddressList(AddressParser.parse(addresses))) {
                address.email = MailUtils2.stripAngleBrackets(address.email).toLowerCase();
                if (address.email != null &&
                        !address.email.trim().equals("") && address.email.indexOf("@") > 0) {
                    addressList.add(address.email.toLowerCase());
                }
            }
        }
        return addressList;
    }

    /**
     * Maps each Account row's _id to its emailAddress; a null database or an empty table gives an
     * empty map.
     */
    private HashMap<Integer, String> getAccountEmails(SQLiteDatabase emailDc) {
        HashMap<Integer, String> accountlist = new HashMap<Integer, String>();
        if (emailDc != null) {
            Cursor c = emailDc.query("Account",
                    new String[] {"_id", "emailAddress"}, null, null, null, null, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        while (c.moveToNext()) {
                            accountlist.put(c.getInt(0), c.getString(1));
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
        return accountlist;
    }

    /**
     * Returns up to 300 of the account's messages, newest first by timeStamp, in the full message
     * projection whose columns the caller reads by index; returns null when db is null.
     */
    private Cursor queryRecentMessages(SQLiteDatabase db, int accountId) {
        Cursor c = null;
        if (db != null) {
            c = db.query("Message",
                    EmailContent.MessageBody.FULL_PROJECTION,
                    "accountKey = '" + String.valueOf(accountId) + "'",
                    null, null, null, "timeStamp desc",
                    String.valueOf(300));
        }
        return c;
    }

}
