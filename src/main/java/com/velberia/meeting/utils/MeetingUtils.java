/*
 * Keeps a Meeting table in step with meeting emails and drives reminder alarms and notifications
 * for those meetings. Rows are built from a message's packed meeting info by parse4Meeting or
 * collectMeeting4Db and keyed by the meeting uId. collectMeeting fills the table in bulk on a raw
 * database, while parseMeeting4Sync handles one synced message through the content resolver. Both
 * update a row only when the incoming message is newer and insert only when no row for that uId
 * exists. Reminder behaviour follows the flag bits tested by the is* helpers, and setMeetingAlarm
 * keeps at most one pending alarm per uId; queryMeetingRemindTime, the two *4sync reminder methods
 * and dealMeetingNotification do nothing when the auto-remind preference is off.
 */
package com.velberia.meeting.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.provider.CalendarContract.Attendees;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Meeting;
import com.velberia.bankbill.utils.WPSCalendarSyncEngine;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.mail.PackedString;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.optimize.battery.SilenceManager;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.meeting.MeetingPreference;
import com.velberia.meeting.model.MeetingBean;
import com.velberia.meeting.view.MeetingActivity;

import java.util.ArrayList;
import java.util.List;

public class MeetingUtils {

    private static final String TAG = "MeetingUtils";
    /**
     * Broadcast action of every reminder alarm; setMeetingAlarm also pins the intent to this app's
     * package, so only this app receives it.
     */
    public static final String ACTION_MEETING_ALARM = "com.velberia.email.action.ACTION_MEETING_ALARM";
    /**
     * Intent extra keys carrying the meeting uId and title on the reminder broadcast.
     */
    public static final String PARAM_UID = "meeting_uid";
    public static final String PARAM_TITLE = "meeting_title";

    // 根据日历处理会议状态
    public static void updateMeetingStatusByCalendar(final Context context, String uid, int response, String title,
            boolean calendar, ArrayList<ContentProviderOperation> ops) {
        // With calendar false the method does nothing, not even queue an operation.
        if (calendar) {
            // A response matched by no case leaves status 0, so the queued update clears every
            // flag bit on the row.
            int status = 0;
            boolean updateTitle = false;
            boolean cancelAlarm = false;
            switch (response) {
                case Attendees.ATTENDEE_STATUS_NONE:
                    // A title starting with the localized cancel keyword turns a no-response entry
                    // into a cancelled meeting: bit 8, the same bit isMeetingCancel tests. The
                    // title is rewritten and the alarm is dropped.
                    if (!TextUtils.isEmpty(title) && title.startsWith(context.getString(R.string.cancel_meeting_key_word))) {
                        status = 8;
                        updateTitle = true;
                        cancelAlarm = true;
                    } else {
                        status = 4;
                    }
                    break;
                case Attendees.ATTENDEE_STATUS_ACCEPTED:
                    status = 64;
                    break;
                case Attendees.ATTENDEE_STATUS_DECLINED:
                    status = 128;
                    cancelAlarm = true;
                    break;
                case Attendees.ATTENDEE_STATUS_INVITED:
                    status = 4;
                    break;
                case Attendees.ATTENDEE_STATUS_TENTATIVE:
                    status = 256;
                    break;
            }
            // The update is only queued in ops for the caller to apply as a batch. The alarm
            // cancel below runs at once, before that batch is applied.
            try {
                ContentValues cv = new ContentValues();
                cv.put("flags", status);
                if (updateTitle) {
                    cv.put("title", title);
                }
                ContentProviderOperation.Builder opt = ContentProviderOperation.newUpdate(EmailProvider.MEETING_URI);
                // Every Meeting row with this uId is updated, and flags is replaced outright
                // rather than OR-ed.
                opt.withSelection("uId = ? ", new String[] {uid});
                opt.withValues(cv);
                ops.add(opt.build());
                if (cancelAlarm) {
                    // Time 0 with isStart false only cancels the alarm registered for this uId.
                    setMeetingAlarm(context, uid, 0, title, false);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "updateMeetingStatusByCalendar", e.getMessage());
            }
        }

    }

    /**
     * 收集会议邮件保存到会议表：发件人的邮件或非会议操作的邮件
     *
     * @param context
     */
    public static void collectMeeting(Context context, SQLiteDatabase db) {
        Cursor emailCursor = null;
        Cursor meetingCursor = null;
        try {
            // Mask 508 is 0x1FC, bits 4 through 256, which covers the invite, cancel, accept,
            // decline and tentative bits used in this class. Only messages that carry meeting info
            // are read.
            emailCursor = db.query("Message", EmailContent.Message.MEETING_PROJECTION,
                    "(flags & 508) != 0 and meetingInfo is not null ",
                    null, null, null, null);
            if (emailCursor != null && emailCursor.getCount() > 0) {
                // Read once before the loop so the account-id lookup is not repeated per message.
                List<Long> accountList = AccountUtils.getAccountIds(context);
                boolean isSender = false;
                while (emailCursor.moveToNext()) {
                    String meetingInfo = emailCursor.getString(emailCursor.getColumnIndex("meetingInfo"));
                    long accountKey = emailCursor.getLong(emailCursor.getColumnIndex("accountKey"));
                    int hashKey = emailCursor.getInt(emailCursor.getColumnIndex("mailHashkey"));
                    int flag = emailCursor.getInt(emailCursor.getColumnIndex("flags"));
                    long timeStamp = emailCursor.getLong(emailCursor.getColumnIndex("timeStamp"));
                    String fromAddress = emailCursor.getString(emailCursor.getColumnIndex("fromAddress"));
                    int mailBoxKey = emailCursor.getInt(emailCursor.getColumnIndex("mailboxKey"));

                    isSender = accountList.contains(accountKey);

                    // Mail not from one of these accounts is skipped when its flags hold an
                    // accept, decline or tentative bit; isMeetingOpration tests exactly
                    // 64|128|256.
                    if (!isSender) {
                        if (isMeetingOpration(flag)) {
                            continue;
                        }
                    }

                    ContentValues cv = collectMeeting4Db(meetingInfo, accountKey, hashKey, flag, timeStamp, isSender,
                            fromAddress, mailBoxKey);
                    String uid = cv.getAsString("uId");
                    // Overwrites the existing row only when this message is strictly newer. For
                    // example, a stored timeStamp of 100 is replaced by a message at 200 but not
                    // by one at 100 or 50.
                    int count = db.update("Meeting", cv, "uId = ? and timeStamp < ? ",
                            new String[] {uid, String.valueOf(timeStamp)});
                    // No row was updated: either the uId is new or its stored row is newer or
                    // equal. The lookup tells these apart, so an older message never creates a
                    // duplicate row.
                    if (count < 1) {
                        // The previous iteration's cursor is closed before being replaced; the
                        // finally block only closes the last one.
                        MoreCloseables.closeQuietly(meetingCursor);
                        meetingCursor = db.query("Meeting", new String[] {"_id"},
                                "uId = ? ", new String[] {uid}, null, null, null);
                        if (meetingCursor != null && meetingCursor.getCount() < 1) {
                            db.insert("Meeting", null, cv);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "collectMeeting", e.getMessage());
        } finally {
            if (emailCursor != null) {
                emailCursor.close();
            }
            if (meetingCursor != null) {
                meetingCursor.close();
            }
        }

    }

    /**
     * Returns null when account is null, otherwise a two-slot result. Slot 0 is true only when a
     * new row was inserted and its dtEnd lies in the future. Slot 1 is true once the update/insert
     * step finished without throwing. Both slots stay false for skipped messages and when no
     * meeting values could be parsed.
     */
    public static boolean[] parseMeeting4Sync(Context context, EmailContent.Message message, Account account) {
        if (account == null) {
            return null;
        }
        boolean[] mark = new boolean[2];
        mark[0] = false;
        mark[1] = false;
        String emailAddress = account.getEmailAddress();
        // The sender test compares the account address with the message sender string exactly, so
        // case or formatting differences count as not from me.
        boolean fromMe = emailAddress.equals(message.mFromAddress);
        if (!fromMe && isMeetingOpration(message.mFlags)) {
            return mark;
        }
        ContentValues cv = parse4Meeting(message, fromMe, message.mFromAddress, message.mMailboxKey);
        if (cv == null || cv.size() <= 0) {
            return mark;
        }

        // parse4Meeting does not set mailHashKey, so it is computed here from subject and
        // recipients. It is narrowed to int to match the column written by collectMeeting.
        cv.put("mailHashKey", (int) MailUtils.computeRecipientHash(message.mSubject, message.mFrom,
                message.mTo, message.mCc));

        Cursor cursor = null;
        try {
            String uid = cv.getAsString("uId");

            int count = context.getContentResolver().update(Meeting.CONTENT_URI, cv,
                    "uId = ? and timeStamp < ? ",
                    new String[] {uid, String.valueOf(message.mTimeStamp)});

            // Same newer-wins rule as collectMeeting: update when this message is newer, insert
            // only when the uId is absent. An existing newer or equal row is left alone.
            if (count < 1) {
                cursor = context.getContentResolver().query(Meeting.CONTENT_URI, new String[] {"_id"},
                        "uId = ?", new String[] {uid}, null);
                if (cursor != null && cursor.getCount() < 1) {
                    // Closed early so the cursor is not held during the insert and calendar sync.
                    // The finally block checks isClosed to avoid closing it twice.
                    cursor.close();

                    context.getContentResolver().insert(Meeting.CONTENT_URI, cv);
                    MeetingBean meetingBean = new MeetingBean(context, cv);
                    // A freshly inserted meeting is also handed to the calendar sync engine.
                    // Updates to existing rows are not synced from here.
                    WPSCalendarSyncEngine.getInstance().setAndSync(context, meetingBean, null);

                    if (isNeedRemindMeeting(message.mFlags)) {
                        setMeetingRemind4sync(context, uid, cv.getAsInteger("flags"), cv.getAsLong("remindTime"), cv.getAsString("title"));
                    }
                    Long endTime = cv.getAsLong("dtEnd");
                    if (endTime != null && endTime > System.currentTimeMillis()) {
                        mark[0] = true;
                    } else {
                        mark[0] = false;
                    }
                }
            } else {
                // An updated meeting either gets its alarm re-armed with the new remind time or
                // has it cancelled when its flags no longer call for a reminder.
                if (isNeedRemindMeeting(message.mFlags)) {
                    setMeetingRemind4sync(context, uid, cv.getAsInteger("flags"), cv.getAsLong("remindTime"), cv.getAsString("title"));
                } else {
                    cancelMeetingRemind4sync(context, uid, cv.getAsInteger("flags"), cv.getAsLong("remindTime"), cv.getAsString("title"));
                }
            }
            mark[1] = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "parseMeeting4Sync", e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mark;
    }

    /**
     * 解析邮件的会议信息，封装为会议表的ContentValues
     * @param message
     * @param isSender 是否是发件人
     * @param fromAddress
     * @param mailBoxKey
     * @return
     */
    public static ContentValues parse4Meeting(EmailContent.Message message, boolean isSender, String fromAddress, long mailBoxKey) {
        ContentValues contentValues = null;
        // Null means there is nothing to store. parseMeeting4Sync treats null and an empty result
        // the same way.
        if (message == null || TextUtils.isEmpty(message.mMeetingInfo)) {
            return contentValues;
        }

        contentValues = new ContentValues();
        final PackedString meetingInfoPack = new PackedString(message.mMeetingInfo);
        String dtstart = meetingInfoPack.get("DTSTART");
        long startTime = Utility.parseEmailDateTimeToMillis(dtstart);
        // dtStart and dtEnd are written only when present in the packed info. remindTime below is
        // written regardless, derived from whatever the start parse returned.
        if (!TextUtils.isEmpty(dtstart)) {
            contentValues.put("dtStart", startTime);
        }
        String dsEnd = meetingInfoPack.get("DTEND");
        if (!TextUtils.isEmpty(dsEnd)) {
            contentValues.put("dtEnd", Utility.parseEmailDateTimeToMillis(dsEnd));
        }
        contentValues.put("location", meetingInfoPack.get("LOC"));
        contentValues.put("title", meetingInfoPack.get("TITLE"));
        contentValues.put("accountKey", message.mAccountKey);
        contentValues.put("timeStamp", message.mTimeStamp);
        contentValues.put("flags", message.mFlags);
        contentValues.put("messageExist", 1);
        // For a start of 10:00:00, 900000 ms gives a remindTime of 09:45:00.
        contentValues.put("remindTime", startTime - 900000L); // 默认会议开始前15分钟提醒
        // isSender is only ever set to 1. When absent on an update, the row's stored value is
        // kept.
        if (isSender) {
            contentValues.put("isSender", 1);
        }

        contentValues.put("fromAddress", fromAddress);
        contentValues.put("mailBoxKey", mailBoxKey);
        contentValues.put("uId", meetingInfoPack.get("UID"));

        return contentValues;
    }

    /**
     * Builds the same row as parse4Meeting but from raw Message columns, and includes mailHashKey
     * directly. collectMeeting depends on it always returning values, even when meetingInfo lacks
     * fields.
     */
    public static ContentValues collectMeeting4Db(String meetingInfo, long accountKey, int mailHash, int flag,
            long timeStamp, boolean isSender, String fromAddress, long mailBoxKey) {
        ContentValues contentValues = new ContentValues();
        PackedString meetingInfoPack = new PackedString(meetingInfo);
        String dtstart = meetingInfoPack.get("DTSTART");
        long startTime = Utility.parseEmailDateTimeToMillis(dtstart);
        if (!TextUtils.isEmpty(dtstart)) {
            contentValues.put("dtStart", startTime);
        }
        String dsEnd = meetingInfoPack.get("DTEND");
        if (!TextUtils.isEmpty(dsEnd)) {
            contentValues.put("dtEnd", Utility.parseEmailDateTimeToMillis(dsEnd));
        }
        contentValues.put("location", meetingInfoPack.get("LOC"));
        contentValues.put("title", meetingInfoPack.get("TITLE"));
        contentValues.put("flags", flag);
        contentValues.put("accountKey", accountKey);
        contentValues.put("timeStamp", timeStamp);
        contentValues.put("mailHashKey", mailHash);
        contentValues.put("messageExist", 1);
        contentValues.put("remindTime", startTime - 900000L); // 默认会议开始前15分钟提醒
        if (isSender) {
            contentValues.put("isSender", 1);
        }
        contentValues.put("fromAddress", fromAddress);
        contentValues.put("mailBoxKey", mailBoxKey);
        contentValues.put("uId", meetingInfoPack.get("UID"));

        return contentValues;
    }

    /**
     * The delete runs on a new background thread and returns at once. A failure is only printed
     * and is not reported to the caller.
     */
    public static void deleteMeeting4Account(final Context context, final long accountKey) {
        Thread deleteThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The long key is concatenated into the selection, so no selection arguments
                    // are needed.
                    context.getContentResolver().delete(Meeting.CONTENT_URI, "accountKey = "
                            + accountKey, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "MeetingUtils-deleteMeeting");
        deleteThread.start();
    }

    /**
     * Rows are matched by message timeStamp plus mail hash key rather than uId. flags is replaced
     * wholesale with the given value.
     */
    public static void updateMeetingStatus(Context context, EmailContent.Message message, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("flags", flag);
        try {
            context.getContentResolver().update(
                    Meeting.CONTENT_URI,
                    cv,
                    "timeStamp = ? and mailHashkey = ?",
                    new String[] {String.valueOf(message.mTimeStamp), String.valueOf(message.mMailHashKey)});
        } catch (Exception e) {
            LogUtils.e(TAG, "updateMeetingStatus", e.getMessage());
        }
    }

    public static boolean isMeetingInvite(int flags) {
        return (flags & 4) != 0;
    }

    public static boolean isMeetingAccepted(int flags) {
        return (flags & 0x40) != 0;
    }

    public static boolean isMeetingDeclined(int flags) {
        return (flags & 0x80) != 0;
    }

    /**
     * An exact match against 3, unlike the bit tests around it.
     */
    public static boolean isMeetingDeclinedOperation(int flags) {
        return flags == 3;
    }

    public static boolean isMeetingTentatived(int flags) {
        return (flags & 0x100) != 0;
    }

    public static boolean isMeetingCancel(int flags) {
        return (flags & 8) != 0;
    }

    /**
     * 0x154 is 4|16|64|256: invite, accept, tentative and bit 16. A declined (128) or cancelled
     * (8) meeting alone gets no reminder.
     */
    public static boolean isNeedRemindMeeting(int flags) {
        return (flags & 0x154) != 0;
    }

    /**
     * 0x1c0 is 64|128|256, the accept, decline and tentative bits, meaning the user has already
     * answered the meeting.
     */
    public static boolean isMeetingOpration(int flags) {
        return (flags & 0x1c0) != 0;
    }


    /**
     * 查询会议提醒,并添加提醒
     * @param context
     * @param isStart 是否是启动的查询。true:启动查询
     */
    public static void queryMeetingRemindTime(Context context, boolean isStart) {
        MeetingPreference preference = MeetingPreference.get(context);
        if (!preference.isAutoRemind()) {
            return;
        }

        long time = System.currentTimeMillis();
        // 340 equals 0x154, the isNeedRemindMeeting mask; SQLite binds & tighter than !=. Only
        // reminders still in the future are selected.
        Cursor cursor = context.getContentResolver().query(Meeting.CONTENT_URI, Meeting.MEETING_NOTIFICATION_PROJECTION, "remindTime > ? and flags & 340 != 0",
                new String[]{String.valueOf(time)}, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String meetingUid = cursor.getString(cursor.getColumnIndex("uId"));
                    // With isStart false this loop only cancels the existing alarms for these
                    // meetings and arms nothing.
                    setMeetingAlarm(context, meetingUid, remindTime, title, isStart);

                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "queryMeetingRemindTime", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 同步操作的提醒
     * @param context
     * @param uid
     * @param flags
     * @param remindTime
     * @param title
     */
    public static void setMeetingRemind4sync(final Context context, String uid, int flags, long remindTime,
            String title) {
        if (!MeetingPreference.get(context).isAutoRemind()) {
            return;
        }
        try {
            // Past reminder times are ignored, and any alarm already registered for the uId is
            // left as is.
            if (isNeedRemindMeeting(flags) && remindTime > System
                    .currentTimeMillis()) {
                setMeetingAlarm(context, uid, remindTime, title, true);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "setMeetingRemind4sync", e.getMessage());
        }
    }

    /**
     * 更新收发邮件会议邮件存在状态
     * @param context
     * @param timeStamp
     * @param mailHashKey
     */
    public static void updateMeetingExist(Context context, long timeStamp, long mailHashKey, int existState) {
        Cursor meetingCursor = null;
        try {
            ContentValues cv = new ContentValues();
            cv.put("messageExist", existState);

            // Like updateMeetingStatus, rows are found by timeStamp and mail hash key. Every row
            // sharing both values gets the new state.
            context.getContentResolver().update(
                    Meeting.CONTENT_URI,
                    cv,
                    "timeStamp = ? and mailHashKey = ? ",
                    new String[] {String.valueOf(timeStamp), String.valueOf(mailHashKey)});
        } catch (Exception e) {
            LogUtils.e(TAG, "updateMeetingExist", e.getMessage());
        } finally {
            if (meetingCursor != null) {
                meetingCursor.close();
            }
        }
    }
    /**
     * One alarm per meeting: the request code is the uId's hash, and FLAG_UPDATE_CURRENT reuses
     * the matching PendingIntent. So cancel always removes the earlier alarm and set replaces it.
     * uid must be non-null because hashCode is called on it.
     */
    public static void setMeetingAlarm(final Context context, String uid, long remindTime, String title, boolean isStart) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_MEETING_ALARM);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PARAM_UID, uid);
        intent.putExtra(PARAM_TITLE, title);
        PendingIntent operation = PendingIntent.getBroadcast(context, uid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(operation);
        if (isStart) {
            // RTC_WAKEUP fires at wall-clock remindTime and wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, remindTime, operation);
        }
    }

    public static void cancelMeetingRemind4sync(final Context context, String uid, int flags, long remindTime,
            String title) {
        if (!MeetingPreference.get(context).isAutoRemind()) {
            return;
        }
        try {
            // Only cancels when the flags lack every reminder bit; remindTime is unused once
            // isStart is false.
            if (!isNeedRemindMeeting(flags)) {
                setMeetingAlarm(context, uid, remindTime, title, false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelMeetingRemind4sync", e.getMessage());
        }
    }

    /**
     * 添加会议提醒通知栏
     * @param context
     * @param title
     * @param uid
     */
    public static void dealMeetingNotification(Context context, String title, String uid) {
        MeetingPreference preference = MeetingPreference.get(context);
        if (!preference.isAutoRemind()) {
            return;
        }
        // An empty or null title falls back to the default text resource.
        String messageText = null;
        if (TextUtils.isEmpty(title)) {
            messageText = context.getString(R.string.meeting_notification_content_default);
        } else {
            messageText = title;
        }
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        Notification notification;
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setLargeIcon(ActivityHelper.getLargeIcon(context, R.mipmap.ic_launcher_mail));
        mBuilder.setSmallIcon(R.drawable.stat_notify_meeting);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(context.getString(R.string.meeting_notification_title));
        mBuilder.setContentText(messageText);
        notification = mBuilder.build();
        // The id comes from uid plus title, so a repeat for the same meeting and title replaces
        // the earlier notification. A changed title produces a separate one.
        int notifiId = (uid + title).hashCode();
        mNotificationManager.cancel(notifiId);
        SilenceManager silenceManager = SilenceManager.getInstance(context);
        boolean isSilent = silenceManager.getIsSilencePeriodBlocked();
        // During a silence period the notification keeps no sound, vibration or light defaults.
        if (!isSilent) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;
        }
        // Assigning flags replaces whatever the builder set, so auto-cancel is set again here
        // alongside the light flag.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = startCardList(context);
        mNotificationManager.notify(notifiId, notification);
    }

    /**
     * 会议提醒通知栏的点击Intent
     * @return
     */
    private static PendingIntent startCardList(Context context) {
        Intent meetingIntent = new Intent(context, MeetingActivity.class);
        // The request code comes from uptime truncated to int, so separate calls usually get
        // separate PendingIntents rather than overwriting one shared intent.
        PendingIntent startIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), meetingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return startIntent;
    }

    /**
     * 设置更新会议view得标志
     * @param context
     * @param flag
     */
    public static void setNewMeeting(Context context, boolean flag) {
        // Stores the flag in the meeting preferences.
        MeetingPreference.get(context).setNewMeeting(flag);
    }
}
