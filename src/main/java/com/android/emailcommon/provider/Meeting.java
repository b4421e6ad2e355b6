/*
 * Holds one meeting row and converts it between a database cursor and ContentValues. initUris must
 * run before restore, because restore copies meetingUri into mBaseUri and would otherwise store
 * null. restore reads columns by fixed position, while toContentValues writes them back by column
 * name and leaves out _id.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class Meeting extends EmailContent{

    /**
     * Built from EmailContent.CONTENT_URI by initUris and null until that call.
     */
    public static Uri meetingUri;
    public static Uri meetingUpdateUri;

    public static final String[] projection = { "_id", "flags",
            "dtStart", "dtEnd", "location", "title", "accountKey",
            "timeStamp", "mailHashKey", "messageExist", "remindTime",
            "isSender", "fromAddress", "mailBoxKey", "uId" };

    /**
     * A three-column subset of projection.
     */
    public static final String[] updateProjection = { "uId", "remindTime", "title"};


    public static void initUris() {
        meetingUri = Uri.parse(EmailContent.CONTENT_URI + "/meeting");
        meetingUpdateUri = Uri.parse("content://com.velberia.email/MeetingUpdate");
    }


    private int flags;
    private long dtStart;
    private long dtEnd;
    private String location, title;
    private long accountKey;
    private long timeStamp;
    private long mailHashKey;
    private int messageExist;
    private long remindTime;
    private long isSender;
    private String fromAddress;
    private long mailBoxKey;
    private String uId;

    @Override
    public void restore(Cursor c) {
        // Reads by position rather than by name, so the cursor's column order must match the
        // indexes below. Moving a column in the query, or an index here, silently puts a value
        // into a different field.
        mBaseUri = meetingUri;
        mId = c.getLong(0);
        dtStart = c.getLong(2);
        dtEnd = c.getLong(3);
        location = c.getString(4);
        title = c.getString(5);
        flags = c.getInt(6);
        accountKey = c.getLong(7);
        messageExist = c.getInt(10);
        mailHashKey = c.getLong(9);
        remindTime = c.getLong(11);
        timeStamp = c.getLong(8);
        isSender = c.getLong(12);
        fromAddress = c.getString(13);
        mailBoxKey = c.getLong(14);
        uId = c.getString(1);
    }

    @Override
    public ContentValues toContentValues() {
        // Leaves out _id, so the values carry no row identity; the row they affect is set by the
        // caller's URI or selection.
        ContentValues values = new ContentValues();
        values.put("dtStart", dtStart);
        values.put("dtEnd", dtEnd);
        values.put("location", location);
        values.put("title", title);
        values.put("flags", flags);
        values.put("accountKey", accountKey);
        values.put("messageExist", messageExist);
        values.put("mailHashKey", mailHashKey);
        values.put("remindTime", remindTime);
        values.put("timeStamp", timeStamp);
        values.put("isSender", isSender);
        values.put("fromAddress", fromAddress);
        values.put("mailBoxKey", mailBoxKey);
        values.put("uId", uId);
        return values;
    }


}
