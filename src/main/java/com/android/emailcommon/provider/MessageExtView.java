/*
 * Maps one row read through messageExtViewUri, which initUri must set, into public fields.
 * projection lists the columns to query, and restoreFromCursor looks each one up by name, so
 * column order does not matter. However, every name it reads must be present, since getColumnIndex
 * returns -1 for a missing one. snippet, rawSubject, processTime, encryptFlag and
 * virtualMailboxKey are projected but not stored by restoreFromCursor.
 */
package com.android.emailcommon.provider;

import android.database.Cursor;
import android.net.Uri;

public class MessageExtView {
    public static Uri messageExtViewUri;
    
    /**
     * The snippet entry is an SQL expression that keeps at most the first 1000 characters and is
     * aliased back to snippet, so the column keeps that name.
     */
    public static final String[] projection = { "_id", "displayName",
        "timeStamp", "subject", "flagRead", "flagLoaded", "flagFavorite",
        "flagAttachment", "flags", "syncServerId", "clientId",
        "messageId", "mailboxKey", "accountKey", "fromList",
        "toList", "ccList", "bccList", "replyToList", "syncServerTimeStamp",
        "meetingInfo", "substr(snippet, 1, 1000) as snippet", "protocolSearchInfo", "threadTopic",
        "syncData", "flagSeen", "mainMailboxKey", "rawSubject", "flagCalcBody",
        "messageSize", "turncated", "messageType", "fromAddress", "mailHashkey",
        "processTime", "messageTypeDetail", "encryptFlag", "virtualMailboxKey"};

    public static void initUri() {
        messageExtViewUri = Uri.parse(EmailContent.CONTENT_URI + "/messageExtView");
    }
    
    public long rowId;
    
    public String displayName;
    public long timeStamp;
    public String subject;
    /**
     * These defaults remain when restoreFromCursor gets a null cursor, since it then changes no
     * field.
     */
    public boolean flagRead = false;
    public boolean flagSeen = false;
    public int flagLoaded = 0;
    public boolean flagFavorite = false;
    public boolean flagAttachment = false;
    public int flags = 0;
    public int messageSize = 0;
    public int truncated = 0;

    /**
     * Created with the object and reused; restoreFromCursor sets its flags from the messageType
     * column instead of replacing it.
     */
    public MessageMarkCategory markCategory  = new MessageMarkCategory();
    public String fromAddress;
    public long mailHashKey = 0;
    public String syncServerId;
    public long syncServerTimeStamp;
    public int clientId;
    public String messageId;
    
    public long mailboxKey;
    public long mainMailboxKey;
    public long accountKey;
    
    public String fromList;
    public String toList;
    public String ccList;
    public String bccList;
    public String replyToList;
    public String meetingInfo;
    public boolean flagCalcBody;
    
    public String protocolSearchInfo;
    public String threadTopic;
    public String syncData;
    
    public int messageTypeDetail = 0;

    /**
     * Reads the cursor's current row, so the caller must move it to a row first.
     */
    public void restoreFromCursor(Cursor cursor) {
        if (null != cursor) {
            rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            displayName = cursor.getString(cursor.getColumnIndex("displayName"));
            timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
            subject = cursor.getString(cursor.getColumnIndex("subject"));
            // These flags are true only for exactly 1, so a stored 2 reads as false.
            flagRead = (cursor.getInt(cursor.getColumnIndex("flagRead")) == 1 ? true : false);
            flagSeen = (cursor.getInt(cursor.getColumnIndex("flagSeen")) == 1 ? true : false);
            flagLoaded = cursor.getInt(cursor.getColumnIndex("flagLoaded"));
            flagFavorite = (cursor.getInt(cursor.getColumnIndex("flagFavorite")) == 1 ? true : false);
            flagAttachment = (cursor.getInt(cursor.getColumnIndex("flagAttachment")) == 1? true : false);
            flags = cursor.getInt(cursor.getColumnIndex("flags"));
            syncServerId = cursor.getString(cursor.getColumnIndex("syncServerId"));
            syncServerTimeStamp = cursor.getLong(cursor.getColumnIndex("syncServerTimeStamp"));
            clientId = cursor.getInt(cursor.getColumnIndex("clientId"));
            messageId = cursor.getString(cursor.getColumnIndex("messageId"));
            mailboxKey = cursor.getLong(cursor.getColumnIndex("mailboxKey"));
            mainMailboxKey = cursor.getLong(cursor.getColumnIndex("mainMailboxKey"));
            accountKey = cursor.getLong(cursor.getColumnIndex("accountKey"));
            fromList = cursor.getString(cursor.getColumnIndex("fromList"));
            toList = cursor.getString(cursor.getColumnIndex("toList"));
            ccList = cursor.getString(cursor.getColumnIndex("ccList"));
            bccList = cursor.getString(cursor.getColumnIndex("bccList"));
            replyToList = cursor.getString(cursor.getColumnIndex("replyToList"));
            meetingInfo = cursor.getString(cursor.getColumnIndex("meetingInfo"));
            // Unlike the flags above, any nonzero value counts as true here, so a stored 2 gives
            // true.
            flagCalcBody = (cursor.getInt(cursor.getColumnIndex("flagCalcBody")) == 0 ? false : true);
            protocolSearchInfo = cursor.getString(cursor.getColumnIndex("protocolSearchInfo"));
            threadTopic = cursor.getString(cursor.getColumnIndex("threadTopic"));
            syncData = cursor.getString(cursor.getColumnIndex("syncData"));
            messageSize = cursor.getInt(cursor.getColumnIndex("messageSize"));
            // The column is named turncated, as in projection, while the field is truncated;
            // renaming one side without the other breaks the lookup.
            truncated = cursor.getInt(cursor.getColumnIndex("turncated"));
            fromAddress = cursor.getString(cursor.getColumnIndex("fromAddress"));
            mailHashKey = cursor.getLong(cursor.getColumnIndex("mailHashkey"));
            // The messageType column is handed to markCategory rather than kept in a field of its
            // own.
            markCategory.setFlags(cursor.getInt(cursor.getColumnIndex("messageType")));
            messageTypeDetail = cursor.getInt(cursor.getColumnIndex("messageTypeDetail"));
        }
    }
}
