/*
 * Builds a meeting from one cursor row. The constructor copies the row's columns and precomputes
 * display strings: a location line, start and end dates followed by a weekday name, and HH:mm
 * times. Apart from the selected flag, which callers can toggle, every value is fixed at
 * construction, so later changes to the row are not reflected.
 */
package com.velberia.meeting.bean;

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

public class Meeting {
    private long startTime;
    private long endTime;
    private String location;
    private String title;
    private int flags;
    private long accountKey;
    private long mailHashKey;
    private int isSender;
    private String startDate;
    private String startTimeText;
    private String endTimeText;
    private String endDate;
    private long timeStamp;
    private long remindTime;
    private int messageExist;
    private long mailBoxKey;
    private String uId;

    /**
     * UI selection state that is not read from the cursor and starts false.
     */
    private boolean selected;

    public Meeting(Cursor cursor) {
        // Resources come from the application instance, so that instance must exist before any
        // Meeting is built.
        final Context context = EmailApplication.getInstance();
        // getColumnIndex returns -1 for a column that is absent, so every column named here must
        // be in the cursor's projection.
        startTime = cursor.getLong(cursor.getColumnIndex("dtStart"));
        endTime = cursor.getLong(cursor.getColumnIndex("dtEnd"));
        location = cursor.getString(cursor.getColumnIndex("location"));
        // A non-empty location is wrapped in the meeting_location_format resource. A null or empty
        // one is replaced by the hint string, so location is never null afterwards.
        if(!TextUtils.isEmpty(location)) {
            location = String.format(context.getResources().getString(R.string.meeting_location_format), location);
        } else {
            location = context.getResources().getString(R.string.meeting_location_hint);
        }
        title = cursor.getString(cursor.getColumnIndex("title"));
        flags = cursor.getInt(cursor.getColumnIndex("flags"));
        accountKey = cursor.getLong(cursor.getColumnIndex("accountKey"));
        mailHashKey = cursor.getLong(cursor.getColumnIndex("mailHashKey"));
        isSender = cursor.getInt(cursor.getColumnIndex("isSender"));
        timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
        remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
        messageExist = cursor.getInt(cursor.getColumnIndex("messageExist"));
        mailBoxKey = cursor.getLong(cursor.getColumnIndex("mailBoxKey"));
        uId = cursor.getString(cursor.getColumnIndex("uId"));

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        Date startDate1 = new Date(startTime);
        Date endDate1 = new Date(endTime);
        // The date is formatted as yyyy/MM/dd, and the weekday text from formatTime is appended
        // directly with no separator.
        startDate = format.format(startDate1) + formatTime(context, startTime);
        endDate = format.format(endDate1) + formatTime(context, endTime);

        // A 24-hour clock is used regardless of the device setting, with times shown in the
        // default time zone.
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        startTimeText = format1.format(startDate1);
        endTimeText = format1.format(endDate1);
    }

    private String formatTime(Context context, long time) {
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder);

        // Passing the same instant as start and end renders a single moment, and
        // FORMAT_SHOW_WEEKDAY asks for the weekday name.
        DateUtils.formatDateRange(context, formatter, time, time, DateUtils.FORMAT_SHOW_WEEKDAY);
        return builder.toString();
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public int getFlags() {
        return flags;
    }

    public long getAccountKey() {
        return accountKey;
    }

    public long getMailHashKey() {
        return mailHashKey;
    }

    public int getIsSender() {
        return isSender;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTimeText() {
        return startTimeText;
    }

    public String getEndTimeText() {
        return endTimeText;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public boolean isMessageExist() {
        // The value is stored as an int column, and only the value 1 counts as existing.
        return messageExist == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getMailBoxKey() {
        return mailBoxKey;
    }

    public String getUId() {
        return uId;
    }

    @Override
    public String toString() {
        // Debug text whose labels use m-prefixed names and leave out the keys and flags.
        return "MeetingBean{" +
                "mTitle='" + title + '\'' +
                ", mLocation='" + location + '\'' +
                ", mDtEnd=" + endTime +
                ", mDtStart=" + startTime +
                ", mStartTime='" + startTimeText + '\'' +
                ", mEndTime='" + endTimeText + '\'' +
                '}';
    }
}
