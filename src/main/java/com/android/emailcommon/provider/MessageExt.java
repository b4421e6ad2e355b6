/*
 * Reads and writes extension rows that are matched to a message through their messageKey column,
 * holding an encryption flag, a process time, a raw subject, a message type and a virtual mailbox
 * key. The static helpers take one of two routes. Some go through the content resolver at
 * messageExtUri, which initUri must set first. Others work directly on an SQLiteDatabase against
 * the MessageExt table and the MessageExtView view. The move helpers first select matching rows
 * from the view and then update MessageExt one messageKey at a time.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velberia.email.logger.LogUtils;

public class MessageExt {
    
    /**
     * Null until initUri runs; every resolver-based helper below passes it to query or update.
     */
    public static Uri messageExtUri;
    
    public static void initUri() {
        messageExtUri = Uri.parse(EmailContent.CONTENT_URI + "/messageExt");
    }
    
    private long messageExtId;
    private long messageKey;
    private int encryptFlag;
    private long processTime;
    private int messageType;
    private String rawSubject;
    private int messageTypeDetail;
    private long virtualMailboxKey;
    
    /**
     * Returns null when context is null, messageId is not positive, or the query gives no cursor
     * or no row. Otherwise it builds the object from the first matching row only.
     */
    public static MessageExt restoreByMessageId(Context context, long messageId) {
        MessageExt messageExt = null;
        if (null == context) {
            LogUtils.w("MessageExt", "restoreWithMessageId context is invalid");
        } else if (messageId <= 0) {
            LogUtils.w("MessageExt", "restoreWithMessageId messageId is invalid");
        } else {
            // This column order is what restoreFromCursor relies on, reading index 0 as _id
            // through index 7 as messageTypeDetail, so keep the two in step.
            String[] projection = {"_id", "messageKey", "encryptFlag", "processTime", "virtualMailboxKey",
                    "rawSubject", "messageType", "messageTypeDetail"};
            String selection = "messageKey=?";
            String[] selectionArgs = {String.valueOf(messageId)};
            Cursor cursor =  context.getContentResolver().query(messageExtUri, projection, selection, selectionArgs, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        // restoreFromCursor returns a fresh object, so the instance created here
                        // serves only as the call's receiver.
                        messageExt = new MessageExt().restoreFromCursor(context, cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return messageExt;
    }
    
    /**
     * Writes only encryptFlag, to every row whose messageKey equals messageId. A null context or a
     * non-positive id is logged and nothing is written.
     */
    public static void updateEncryptFlag(Context context, long messageId, int encryptFlag) {
        if (null == context) {
            LogUtils.w("MessageExt", "updateEncryptFlag context is invalid");
        } else if (messageId <= 0) {
            LogUtils.w("MessageExt", "updateEncryptFlag messageId is invalid");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("encryptFlag", encryptFlag);
            String selection = "messageKey=?";
            String[] selectionArgs = {String.valueOf(messageId)};
            context.getContentResolver().update(messageExtUri, contentValues, selection, selectionArgs);
        }
    }

    /**
     * messageIdList is pasted into an IN clause, so it must already be a comma-separated id list:
     * "3,7,9" gives messageKey in (3,7,9).
     */
    public static void updateVirtualMailboxKey(Context context, String messageIdList, long newMailbox) {
        ContentValues values = new ContentValues(1);
        values.put("virtualMailboxKey", newMailbox);
        context.getContentResolver().update(messageExtUri, values, "messageKey in (" + messageIdList +")", null);
    }
    
    /**
     * Selects from MessageExtView with the caller's selection, then sets virtualMailboxKey on the
     * MessageExt rows keyed by each view row's first column. Returns the number of view rows
     * found, or 0 if no cursor comes back.
     */
    public static int updateVirtualMailboxKeyByArgs(SQLiteDatabase db, String selection,
            String[] selectionArgs) {
        int messageNumber = 0;
        Cursor cursor = db.query("MessageExtView", null, selection, selectionArgs, null,
                null, null);
        if (null != cursor) {
            // The destination key comes from the second-to-last selection argument, so callers
            // must put it there: with args {"5", "12", "0"}, every match gets 12. Fewer than two
            // args, or a non-numeric value in that slot, throws.
            Long dstParentKey = Long.valueOf(selectionArgs[selectionArgs.length - 2]);
            ContentValues values = new ContentValues(1);
            values.put("virtualMailboxKey", dstParentKey);
            while (cursor.moveToNext()) {
                selection = "messageKey=?";
                selectionArgs = new String[] { cursor.getString(0) };
                db.update("MessageExt", values, selection, selectionArgs);
            }
            messageNumber = cursor.getCount();
            cursor.close();
        }

        return messageNumber;
    }
    
    public static int moveMessagesToMailbox(SQLiteDatabase db, long newMailbox, String selection,
            String[] selectionArgs) {
        int count = 0;
        
        Cursor cursor = db.query("MessageExtView", null, selection, selectionArgs, null, null, null);
        if (null != cursor) {
            ContentValues values = new ContentValues(1);
            values.put("virtualMailboxKey", newMailbox);
            while (cursor.moveToNext()) {
                // The virtualMailboxKey!=? test skips rows already in newMailbox. count still
                // includes those rows, because it is the view's row count, not the number of rows
                // updated.
                selection = "messageKey=? and virtualMailboxKey!=?";
                selectionArgs = new String[] {
                        cursor.getString(0), String.valueOf(newMailbox)
                };
                db.update("MessageExt", values, selection, selectionArgs);
            }
            count = cursor.getCount();
            cursor.close();
        }
        
        return count;
    }

    /**
     * Moves processTime out of the caller's values into a separate update for each comma-separated
     * key: keys "4,8" runs two updates, one for messageKey=4 and one for messageKey=8. processTime
     * is removed from the caller's ContentValues as a side effect. Null or empty keys leave values
     * untouched and write nothing.
     */
    public static void updateProcessTimeForKeys(SQLiteDatabase db, String keys,
            ContentValues values) {
        if (!TextUtils.isEmpty(keys)) {
            // The stored value must be a Long, or absent, which gives null; an Integer stored
            // under processTime makes this cast throw.
            Long processTime = (Long) values.get("processTime");
            ContentValues newValues = new ContentValues(1);
            newValues.put("processTime", processTime);
            values.remove("processTime");
            String selection = "messageKey=?";
            String[] keysSet = keys.split(",");
            for (String key : keysSet) {
                db.update("MessageExt", newValues, selection, new String[] {
                    key
                });
            }
        }
    }
    
    /**
     * Returns the row count the resolver reports, or 0 when context is null; unlike
     * updateEncryptFlag, messageId is not range-checked.
     */
    public static int updateMessageType(Context context, long messageId, int messageType,
            int messageTypeDetail) {
        int success = 0;
        if (context != null) {
            ContentValues values = new ContentValues();
            values.put("messageType", messageType);
            values.put("messageTypeDetail", messageTypeDetail);
            String selection = "messageKey=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(messageId)
            };
            success = context.getContentResolver().update(messageExtUri, values, selection, selectionArgs);
        }
        return success;
    }

    public static int updateByMessageId(Context context, ContentValues values, long messageId) {
        int success = 0;
        if (context != null) {
            String selection = "messageKey=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(messageId)
            };
            success = context.getContentResolver().update(messageExtUri, values, selection,
                    selectionArgs);
        }
        return success;
    }
    
    public long getMessageExtId() {
        return messageExtId;
    }

    public void setMessageExtId(long messageExtId) {
        this.messageExtId = messageExtId;
    }

    public void setMessageKey(long key) {
        messageKey = key;        
    }
    
    public int getEncryptFlag() {
        return encryptFlag;
    }
    
    public void setEncryptFlag(int encryptFlag){
        this.encryptFlag = encryptFlag;
    }

    public void setProcessTime(long time) {
        this.processTime = time;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setRawSubject(String rawSubject) {
        this.rawSubject = rawSubject;
    }

    public void setMessageType(int type) {
        this.messageType = type;
    }

    public int getMessageTypeDetail() {
        return messageTypeDetail;
    }

    public void setMessageTypeDetail(int typeDetail) {
        this.messageTypeDetail = typeDetail;
    }

    public long getVirtualMailboxKey() {
        return virtualMailboxKey;
    }

    public void setVirtualMailboxKey(long id) {
        this.virtualMailboxKey = id;
    }

    /**
     * Ignores this and builds a new instance from the cursor's current row, so the caller must
     * position the cursor first. Returns null for a null context or cursor; context is only
     * checked, never used. If a read throws, the trace is printed and the partly filled object is
     * still returned.
     */
    public MessageExt restoreFromCursor(final Context context, Cursor cursor) {
        MessageExt mm = null;
        if (null == context) {
            LogUtils.w("MessageExt", "restoreWithCursor context is invalid");
        } else if (null == cursor) {
            LogUtils.w("MessageExt", "restoreWithCursor cursor is invalid");
        } else {
            mm = new MessageExt();
            try {
                mm.setMessageExtId(cursor.getLong(0));
                mm.setMessageKey(cursor.getLong(1));
                mm.setEncryptFlag(cursor.getInt(2));
                mm.setProcessTime(cursor.getLong(3));
                mm.setVirtualMailboxKey(cursor.getLong(4));
                mm.setRawSubject(cursor.getString(5));
                mm.setMessageType(cursor.getInt(6));
                mm.setMessageTypeDetail(cursor.getInt(7));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mm;
    }

    /**
     * Skips the write when msgKey is not positive or the subject is null or empty, so a subject
     * can't be cleared through this method.
     */
    public static void updateRawSubject(SQLiteDatabase db, long msgKey, String newSubject) {
        if (msgKey > 0 && !TextUtils.isEmpty(newSubject)) {
            ContentValues values = new ContentValues(1);
            values.put("rawSubject", newSubject);
            db.update("MessageExt", values, "messageKey=?",
                    new String[] {
                        String.valueOf(msgKey)
                    });
        }
    }

    /**
     * Sets processTime to 0 on the message's extension rows; ids that are not positive are
     * ignored.
     */
    public static void resetProcessTime(SQLiteDatabase db, long msgId) {
        if (msgId > 0) {
            ContentValues values = new ContentValues(1);
            values.put("processTime", 0);
            db.update("MessageExt", values,
                    "messageKey=?", new String[] {
                        String.valueOf(msgId)
                    });
        }
    }
}
