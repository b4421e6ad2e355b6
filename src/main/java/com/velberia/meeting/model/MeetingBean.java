/*
 * Holds one meeting entry for display, built either from a database cursor row or from
 * ContentValues. Both constructors copy the raw fields and turn the location into a formatted
 * label or a placeholder hint. They also precompute start and end strings: a yyyy/MM/dd date
 * followed directly by the text analyseDate produces, plus a 24-hour HH:mm time. Getters then
 * return these stored values without recomputing them. Only the trash flag can change afterwards,
 * through setInTrash.
 */
package com.velberia.meeting.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class MeetingBean {

    private String mLocation;
    private String mTitle;
    private int mFlags;
    private long mAccountKey;
    private long mMailHashKey;
    private int mIsSender;
    private long mDtStart;
    private long mDtEnd;
    private String mStartDay;
    private String mEndDay;

    private String mStartTime;
    private String mEndTime;
    private long mTimeStamp;
    private long mRemindTime;
    private int mOriExist;
    /**
     * Never read from the cursor or the values; it starts false and is set only through
     * setInTrash.
     */
    private boolean mIsInTrash;
    private long mMailBoxKey;
    private String mUid;

    /**
     * Expects every named column to be in the cursor's current row; the application context
     * supplies the string resources and the date formatting.
     */
    public MeetingBean(Cursor cursor) {
        Context context = EmailApplication.getInstance();
        mDtStart = cursor.getLong(cursor.getColumnIndex("dtStart"));
        mDtEnd = cursor.getLong(cursor.getColumnIndex("dtEnd"));
        mLocation = cursor.getString(cursor.getColumnIndex("location"));
        // A non-empty location is inserted into the meeting_location_format resource; a null or
        // empty one falls back to the meeting_location_hint text.
        if (!TextUtils.isEmpty(mLocation)) {
            String location = context.getResources().getString(R.string.meeting_location_format);
            mLocation = String.format(location, mLocation);
        } else {
            mLocation = context.getResources().getString(R.string.meeting_location_hint);
        }
        mTitle = cursor.getString(cursor.getColumnIndex("title"));
        mFlags = cursor.getInt(cursor.getColumnIndex("flags"));
        mAccountKey = cursor.getLong(cursor.getColumnIndex("accountKey"));
        mMailHashKey = cursor.getLong(cursor.getColumnIndex("mailHashKey"));
        mIsSender = cursor.getInt(cursor.getColumnIndex("isSender"));
        mTimeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        mRemindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
        mOriExist = cursor.getInt(cursor.getColumnIndex("messageExist"));
        mMailBoxKey = cursor.getLong(cursor.getColumnIndex("mailBoxKey"));
        mUid = cursor.getString(cursor.getColumnIndex("uId"));
        //设置时间
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        Date startDate = new Date(mDtStart);
        Date endDate = new Date(mDtEnd);
        // The analyseDate text is appended with no separator, directly after the date digits.
        mStartDay = sdfDate.format(startDate) + analyseDate(context, mDtStart);
        mEndDay = sdfDate.format(endDate) + analyseDate(context, mDtEnd);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        mStartTime = sdf.format(startDate);
        mEndTime = sdf.format(endDate);
    }

    public MeetingBean(Context context, ContentValues values) {
        // With null values every field keeps its default, so the strings stay null and the times
        // stay 0.
        if (values != null) {
            mDtStart = 0;
            mDtEnd = 0;
            // A missing start or end stays 0, which formats as the epoch instant in local time.
            if (values.containsKey("dtStart")) {
                mDtStart = values.getAsLong("dtStart");
            }
            if (values.containsKey("dtEnd")) {
                mDtEnd = values.getAsLong("dtEnd");
            }

            mLocation = values.getAsString("location");
            if (!TextUtils.isEmpty(mLocation)) {
                String location = context.getResources().getString(R.string.meeting_location_format);
                mLocation = String.format(location, mLocation);
            } else {
                mLocation = context.getResources().getString(R.string.meeting_location_hint);
            }
            mTitle = values.getAsString("title");
            // These keys must be present, because a null from getAsInteger or getAsLong throws
            // when unboxed into a primitive field.
            mFlags = values.getAsInteger("flags");
            mAccountKey = values.getAsLong("accountKey");
            mTimeStamp = values.getAsLong("timeStamp");
            mRemindTime = values.getAsLong("remindTime");
            mOriExist = values.getAsInteger("messageExist");
            mMailBoxKey = values.getAsLong("mailBoxKey");
            // mailHashKey and isSender are not read here, so beans built from values report 0 for
            // both.
            mUid = values.getAsString("uId");
            //设置时间
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date startDate = new Date(mDtStart);
            Date endDate = new Date(mDtEnd);
            mStartDay = sdfDate.format(startDate) +  analyseDate(context, mDtStart);
            mEndDay = sdfDate.format(endDate) + analyseDate(context, mDtEnd);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            mStartTime = sdf.format(startDate);
            mEndTime = sdf.format(endDate);
        }
    }

    /**
     * Passing the same instant as start and end makes formatDateRange render a single moment, and
     * FORMAT_SHOW_WEEKDAY asks for the weekday to be included; the Formatter writes into sb, which
     * is returned.
     */
    private String analyseDate (Context context, long start) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        DateUtils.formatDateRange(context, formatter, start, start, DateUtils.FORMAT_SHOW_WEEKDAY);
        return sb.toString();
    }

    public String getLocation() {
        return mLocation;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getFlags() {
        return mFlags;
    }

    public long getAccountKey() {
        return mAccountKey;
    }

    public long getMailHashKey() {
        return mMailHashKey;
    }

    public int getIsSender() {
        return mIsSender;
    }

    public long getStartInMillis() {
        return mDtStart;
    }

    public long getEndInMillis() {
        return mDtEnd;
    }


    public String getStartDay() {
        return mStartDay;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getEndDay() {
        return mEndDay;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public long getRemindTime() {
        return mRemindTime;
    }

    public boolean isOriExist() {
        // Only a stored 1 counts as existing; 0 or any other value reads as false.
        return mOriExist == 1;
    }

    public boolean isInTrash() {
        return mIsInTrash;
    }

    public void setInTrash(boolean inTrash) {
        mIsInTrash = inTrash;
    }

    public long getMailBoxKey() {
        return mMailBoxKey;
    }

    public String getUid () {
        return mUid;
    }

    @Override
    public String toString() {
        // Lists only the title, the location, the raw start and end millis and the formatted
        // times.
        return "MeetingBean{" +
                "mTitle='" + mTitle + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mDtEnd=" + mDtEnd +
                ", mDtStart=" + mDtStart +
                ", mStartTime='" + mStartTime + '\'' +
                ", mEndTime='" + mEndTime + '\'' +
                '}';
    }
}
