/*
 * Maps rows of the archived-messages table under the email content URI to objects and back, and
 * updates, queries or deletes those rows through the ContentResolver. initBaseUri must run before
 * other members are used, because the constructor, restore and every provider call read the shared
 * static baseUri. Rows are read in PROJECTION order by restore and written by toContentValues.
 * Most lookups and updates select by messageSourceId, so they touch every row sharing that source
 * id; deleteByMessageId selects by messageId and markAsFinished by _id. Instance methods taking a
 * Context change an in-memory field only after the provider reports at least one updated row.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velberia.email.logger.LogUtils;

public class ArchivedMessage extends EmailContent {
    /**
     * Shared by all instances and null until initBaseUri is called.
     */
    public static Uri baseUri;
    /**
     * Column order fixes the indices read in restore, _id at 0 through userId at 7, so any change
     * here must be mirrored there.
     */
    public static final String[] PROJECTION = {"_id", "messageId",
            "messageSourceId", "messageType", "status", "uploadType",
            "uploadReason", "userId"};

    public static void initBaseUri() {
        baseUri = Uri.parse(EmailContent.CONTENT_URI + "/archivedMessages");
    }

    private long messageId;

    private long messageSourceId;
    private int messageType;
    private int status;
    private int uploadType;
    private int uploadReason;

    private long userId;

    public ArchivedMessage() {
        // Copies the static URI at construction time, so an object built before initBaseUri keeps
        // a null mBaseUri until restore runs.
        mBaseUri = ArchivedMessage.baseUri;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMessageSourceId() {
        return messageSourceId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getStatus() {
        return status;
    }

    public int getUploadType() {
        return uploadType;
    }

    public int getUploadReason() {
        return uploadReason;
    }

    /**
     * Changes only the in-memory field; nothing reaches the provider, unlike the Context overload
     * below.
     */
    public void setUploadReason(int uploadReason) {
        this.uploadReason = uploadReason;
    }

    public long getId() {
        return mId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public ContentValues toContentValues() {
        // _id is not included, so these values never set the row id.
        final ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("messageSourceId", messageSourceId);
        values.put("messageType", messageType);
        values.put("status", status);
        values.put("uploadType", uploadType);
        values.put("uploadReason", uploadReason);
        values.put("userId", userId);
        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        // Re-reads baseUri so a restored object points at the current table URI even if it was
        // constructed earlier.
        mBaseUri = ArchivedMessage.baseUri;
        // Indices assume the cursor was opened with PROJECTION; another column order would load
        // the wrong fields without any error.
        mId = cursor.getLong(0);
        messageId = cursor.getLong(1);
        messageSourceId = cursor.getLong(2);
        messageType = cursor.getInt(3);
        status = cursor.getInt(4);
        uploadType = cursor.getInt(5);
        uploadReason = cursor.getInt(6);
        userId = cursor.getLong(7);
    }

    /**
     * Updates every row carrying this object's messageSourceId, not only the row with this _id.
     * The field keeps its old value when no row matched.
     */
    public void setStatus(Context context, int newStatus) {
        final ContentValues values = new ContentValues();
        values.put("status", newStatus);
        final int count = context.getContentResolver().update(
                ArchivedMessage.baseUri,
                values,
                "messageSourceId=?",
                new String[] { String.valueOf(messageSourceId) });
        if (count > 0) {
            status = newStatus;
        }
    }

    /**
     * Uses the same selection as setStatus, so all rows sharing messageSourceId get the new
     * reason; the field changes only when count is above zero.
     */
    public void setUploadReason(Context context, int uploadReason) {
        final ContentValues values = new ContentValues();
        values.put("uploadReason", uploadReason);
        final int count = context.getContentResolver().update(
                ArchivedMessage.baseUri,
                values,
                "messageSourceId=?",
                new String[] { String.valueOf(messageSourceId) });
        if (count > 0) {
            this.uploadReason = uploadReason;
        }
    }

    /**
     * Returns false both when nothing matches and when the provider returns a null cursor. Only
     * _id is fetched because just the row count is needed.
     */
    public static boolean existsBySourceId(Context context, long sourceId) {
        final Cursor cursor = context.getContentResolver().query(baseUri,
                new String[] { "_id" },
                "messageSourceId=?",
                new String[] { String.valueOf(sourceId) }, null);
        boolean ret = false;
        if (cursor != null) {
            try {
                ret = cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 按 messageId 删除归档邮件记录
     */
    public static void deleteByMessageId(Context context, long messageId) {
        // Removes all rows with this messageId; the logged count is 0 when nothing matched.
        int count = context.getContentResolver().delete(baseUri,
                "messageId=?",
                new String[] { String.valueOf(messageId) });
        LogUtils.w("delete archived message: " + count + ":" + messageId);
    }

    /**
     * 按 messageSourceId 删除归档邮件记录
     */
    public static void deleteBySourceId(Context context, long messageSourceId) {
        int count = context.getContentResolver().delete(baseUri,
                "messageSourceId=?",
                new String[] { String.valueOf(messageSourceId) });
        LogUtils.w("delete archived message: " + count + ":" + messageSourceId);
    }

    /**
     * Returns null when the cursor is null or empty, cannot move to its first row, or holds a
     * non-positive _id. When several rows share the source id, only the first one the provider
     * returns is loaded.
     */
    public static ArchivedMessage loadBySourceId(Context context,
            long messageSourceId) {
        ArchivedMessage message = null;
        final Cursor cursor = context.getContentResolver().query(baseUri,
                PROJECTION,
                "messageSourceId=?",
                new String[] { String.valueOf(messageSourceId) }, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (!cursor.moveToFirst()) {
                        return message;
                    }
                    message = new ArchivedMessage();
                    message.restore(cursor);
                    if (message.getId() <= 0) {
                        message = null;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Example: for this row with _id 7, status 4 is written to row 7, then rows 3 and 9 with
     * uploadType 1 are deleted while row 7 stays, whatever its uploadType. The delete runs whether
     * or not the update matched.
     */
    public void markAsFinished(Context context) {
        final ContentValues values = new ContentValues();
        values.put("status", 4);
        final int count = context.getContentResolver().update(
                ArchivedMessage.baseUri,
                values,
                "_id=?",
                new String[] { String.valueOf(mId) });
        if (count > 0) {
            status = 4;
        }
        // 删除其它 uploadType 为 1 的归档记录
        context.getContentResolver().delete(
                ArchivedMessage.baseUri,
                "_id!=? AND uploadType=?",
                new String[] { String.valueOf(mId),
                        String.valueOf(1) });
    }

    @Override
    public String toString() {
        // Prints every field except the row _id.
        return "ArchivedMessage{" +
                "mMessageId=" + messageId +
                ", mMessageSourceId=" + messageSourceId +
                ", mMessageType=" + messageType +
                ", mStatus=" + status +
                ", mUploadType=" + uploadType +
                ", mUploadReason=" + uploadReason +
                ", mUserId=" + userId +
                '}';
    }
}
