/*
 * Copies meeting data from mail messages into the Meeting table, keeps each meeting's status bits
 * in step with calendar replies and mail, and sets or clears reminder alarms and notifications.
 * Each message's packed meetingInfo string is turned into ContentValues by one of the two build
 * methods, then written with an update that only succeeds against an older row of the same uId,
 * falling back to an insert only when no row with that uId exists. Reminder alarms are keyed by
 * the uId's hash, so scheduling, cancelling and re-scheduling for one meeting all reach the same
 * alarm slot. Most reminder paths first check the auto-remind preference; scheduleMeetingAlarm and
 * the cancel inside updateMeetingStatusByCalendar do not.
 */
package com.velberia.meeting.util;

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
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Meeting;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.mail.PackedString;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.notification.silence.SilenceSwitch;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.meeting.MeetingPreferences;
import com.velberia.meeting.view.MeetingActivity;
import com.velberia.wakeup.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingUtils {
    public static void updateMeetingStatusByCalendar(final Context context, final String uid, int flag, final String title, boolean toDo, ArrayList<ContentProviderOperation> ops) {
        if (toDo) {
            int status = 0;
            boolean nf = false;
            boolean titleModify = false;
            switch (flag) {
                case 0:
                    // Only this branch changes the stored title, so a cancelled meeting keeps the
                    // cancel-prefixed title the calendar sent.
                    if (!TextUtils.isEmpty(title) && title.startsWith(context.getString(R.string.cancel_meeting_key_word))) {
                        status = 8;
                        titleModify = true;
                        nf = true;
                    } else {
                        status = 4;
                    }
                    break;
                case 1:
                    status = 64;
                    break;
                case 2:
                    status = 128;
                    nf = true;
                    break;
                case 3:
                    status = 4;
                    break;
                case 4:
                    status = 256;
                    break;
            }

            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("flags", status);
                if (titleModify) {
                    contentValues.put("title", title);
                }

                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(EmailProvider.MEETING_URI);
                builder.withSelection("uId = ? ", new String[]{uid});
                builder.withValues(contentValues);
                ops.add(builder.build());

                // 取消该会议的提醒
                if (nf) {
                    // Passing false only cancels, so the remindTime of 0 is never used. The
                    // operation is already in ops, so an exception here leaves the queued update
                    // in place and is only logged.
                    scheduleMeetingAlarm(context, uid, 0, title, false);
                }
            } catch (Exception e) {
                LogUtils.e("MeetingUtils", "updateMeetingStatusByCalendar", new Object[]{e.getMessage()});
            }
        }
    }

    /**
     * 数据入库
     */
    public static void collectMeeting(Context context, SQLiteDatabase db) {
        Cursor cursor = null;
        Cursor meetingCursor = null;
        try {
            // 508 is 4|8|16|32|64|128|256. Rows that have none of these bits, or no meetingInfo,
            // are never read.
            String meetingFlag = " and meetingInfo is not null ";
            String selection = "(flags & 508) != 0" + meetingFlag;
            cursor = db.query("Message", EmailContent.MessageBody.MEETING_PROJECTION, selection, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                List<Long> senderList = AccountUtils.getSenderAccountIds(context);
                while (cursor.moveToNext()) {
                    boolean isSender = false;
                    String meetingInfo = cursor.getString(cursor.getColumnIndex("meetingInfo"));
                    long accountKey = cursor.getLong(cursor.getColumnIndex("accountKey"));
                    int mailHashKey = cursor.getInt(cursor.getColumnIndex("mailHashkey"));
                    int flag = cursor.getInt(cursor.getColumnIndex("flags"));
                    long timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                    String fromAddress = cursor.getString(cursor.getColumnIndex("fromAddress"));
                    int mailBoxKey = cursor.getInt(cursor.getColumnIndex("mailboxKey"));

                    // Rows from the user's own sending accounts are always merged. Other rows are
                    // skipped once they carry any of the status bits 64, 128 or 256.
                    if (senderList.contains(accountKey)) {
                        isSender = true;
                    }
                    if (isSender || !hasAnyStatusFlag(flag)) {
                        //获取需要插入或更新的数据
                        ContentValues values = buildMeetingValuesFromFields(meetingInfo, accountKey, mailHashKey, flag, timeStamp, isSender, fromAddress, mailBoxKey);

                        // 存在该会议则更新
                        String uId = values.getAsString("uId");
                        String where = "uId = ? and timeStamp < ? ";
                        String[] args = new String[]{uId, String.valueOf(timeStamp)};
                        // The timeStamp condition lets only a newer message overwrite a stored
                        // meeting. If the stored row is as new or newer, nothing is updated and
                        // the existence check below stops a duplicate insert.
                        int returnVal = db.update("Meeting", values, where, args);
                        // 未保存该会议则存入
                        if (returnVal < 1) {
                            // The previous row's cursor is closed before the query is reused, so
                            // at most one meeting cursor is open during the loop; the last one is
                            // closed in finally.
                            if (meetingCursor != null) {
                                meetingCursor.close();
                            }
                            meetingCursor = db.query("Meeting", new String[]{"_id"}, "uId = ? ", new String[]{uId}, null, null, null);
                            if (meetingCursor != null && meetingCursor.getCount() < 1) {
                                db.insert("Meeting", null, values);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the rest of the loop. Rows already written stay, because nothing
            // here wraps them in a transaction.
            LogUtils.e("MeetingUtils", "collectMeeting", new Object[]{e.getMessage()});
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (meetingCursor != null) {
                meetingCursor.close();
            }
        }
    }

    /**
     * 实时同步时解析会议邮件内容<br>
     * 创建和更新会议
     *
     * @return [0：是否有新会议, 1：是否需要刷新]
     */
    public static boolean[] parseMeeting4Sync(Context context, EmailContent.MessageBody message, Account account) {
        // A null account gives null rather than the two-element array, so callers must check for
        // null before indexing.
        if (account == null) {
            return null;
        }
        boolean[] ret = new boolean[]{false, false};

        // Mail from someone else that already carries a status bit (64, 128 or 256) is not merged
        // and reports no change. Only the user's own messages can still update such a meeting.
        if (!account.getEmailAddress().equals(message.fromAddress) && hasAnyStatusFlag(message.flags)) {
            return ret;
        }

        boolean isSender = account.getEmailAddress().equals(message.fromAddress);
        ContentValues values = buildMeetingValues(message, isSender, message.fromAddress, message.mailboxKey);
        if (values != null && values.size() > 0) {
            // mailHashKey is added here because buildMeetingValues does not set it.
            // updateMeetingStatus and updateMeetingExist later find rows by it together with
            // timeStamp.
            values.put("mailHashKey", (int) MailUtils.computeRecipientHash(message.subject, message.fromList, message.toList, message.ccList));
            Cursor meetingCursor = null;
            try {
                // 存在该会议则更新
                String uId = values.getAsString("uId");
                String where = "uId = ? and timeStamp < ? ";
                String[] args = new String[]{uId, String.valueOf(message.timeStamp)};
                // Same newer-wins rule as collectMeeting: only rows with this uId and an older
                // timeStamp are replaced.
                int returnVal = context.getContentResolver().update(Meeting.meetingUri, values, where, args);
                // 未保存该会议则存入
                if (returnVal < 1) {
                    meetingCursor = context.getContentResolver().query(Meeting.meetingUri,
                            new String[]{"_id"},
                            "uId = ?", new String[]{uId},
                            null);
                    if (meetingCursor != null && meetingCursor.getCount() < 1) {
                        // The cursor is closed before the insert; the isClosed check in finally
                        // stops it from being closed a second time.
                        meetingCursor.close();
                        context.getContentResolver().insert(Meeting.meetingUri, values);
                        if (hasRemindFlags(message.flags)) {    //可以提醒的会议
                            setMeetingRemind4sync(context, uId, values.getAsInteger("flags"), values.getAsLong("remindTime"), values.getAsString("title"));
                        }
                        // ret[0] is set only for a meeting that was inserted here and has not
                        // ended yet. A meeting with no DTEND never counts as new.
                        if (values.getAsLong("dtEnd") != null && values.getAsLong("dtEnd") > System.currentTimeMillis()) {  //会议未过期
                            ret[0] = true;
                        }

                    }
                } else if (hasRemindFlags(message.flags)) { //可以提醒的会议
                    setMeetingRemind4sync(context, uId, values.getAsInteger("flags"), values.getAsLong("remindTime"), values.getAsString("title"));
                } else {   //不可提醒的会议
                    cancelMeetingRemind4sync(context, uId, values.getAsInteger("flags"), values.getAsLong("remindTime"), values.getAsString("title"));
                }
                // Set whenever a values set was built and no exception was thrown, even if an
                // existing newer row left the table unchanged.
                ret[1] = true;
            } catch (Exception e) {
                LogUtils.e("MeetingUtils", "parseMeeting4Sync", new Object[]{e.getMessage()});
            } finally {
                if (meetingCursor != null && !meetingCursor.isClosed()) {
                    meetingCursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * 通过Message内容构造ContentValues
     */
    public static ContentValues buildMeetingValues(EmailContent.MessageBody message, boolean isSender, String fromAddress, long mailBoxKey) {
        // Returns null when message is null or meetingInfo is empty, so callers must check for
        // null before using the result.
        ContentValues values = null;
        if (message != null && !TextUtils.isEmpty(message.meetingInfo)) {
            values = new ContentValues();
            PackedString syncState = new PackedString(message.meetingInfo);
            String dtStart = syncState.get("DTSTART");     //开始时间
            // Parsed before the emptiness check, so remindTime below is always derived from this
            // value even when DTSTART is absent.
            long dtStart2TimeStamp = ToastUtils.parseTime(dtStart);
            if (!TextUtils.isEmpty(dtStart)) {
                values.put("dtStart", dtStart2TimeStamp);
            }
            String dtend = syncState.get("DTEND");       //结束时间
            if (!TextUtils.isEmpty(dtend)) {
                values.put("dtEnd", ToastUtils.parseTime(dtend));
            }
            values.put("location", syncState.get("LOC"));
            values.put("title", syncState.get("TITLE"));
            values.put("accountKey", message.accountKey);
            values.put("timeStamp", message.timeStamp);
            values.put("flags", message.flags);
            values.put("messageExist", 1);
            // 15 * 60 * 1000 = 900000 ms. A meeting starting at 10:00 gets a remindTime of 9:45 in
            // the same millisecond clock.
            values.put("remindTime", dtStart2TimeStamp - 15 * 60 * 1000);   //提前15分钟提醒
            // isSender is only ever written as 1. When the sender is someone else the key is left
            // out, so an update keeps whatever value the row already had.
            if (isSender) {
                values.put("isSender", 1);
            }
            values.put("fromAddress", fromAddress);
            values.put("mailBoxKey", mailBoxKey);
            values.put("uId", syncState.get("UID"));
        }
        return values;
    }

    /**
     * Same mapping as buildMeetingValues, but built from raw cursor columns and also setting
     * mailHashKey. There is no empty check, so the caller's query must already exclude null
     * meetingInfo.
     */
    public static ContentValues buildMeetingValuesFromFields(final String meetingInfo, final long accountKey, final int mailHashKey,
                                                             final int flags, final long timeStamp, final boolean isSender,
                                                             final String fromAddress, final long mailBoxKey) {
        ContentValues values = new ContentValues();
        PackedString syncState = new PackedString(meetingInfo);
        String dtStart = syncState.get("DTSTART");     //开始时间
        long dtStart2TimeStamp = ToastUtils.parseTime(dtStart);
        if (!TextUtils.isEmpty(dtStart)) {
            values.put("dtStart", dtStart2TimeStamp);
        }
        String dtend = syncState.get("DTEND");       //结束时间
        if (!TextUtils.isEmpty(dtend)) {
            values.put("dtEnd", ToastUtils.parseTime(dtend));
        }
        values.put("location", syncState.get("LOC"));
        values.put("title", syncState.get("TITLE"));
        values.put("flags", flags);
        values.put("accountKey", accountKey);
        values.put("timeStamp", timeStamp);
        values.put("mailHashKey", mailHashKey);
        values.put("messageExist", 1);
        values.put("remindTime", dtStart2TimeStamp - 15 * 60 * 1000);   //提前15分钟提醒
        if (isSender) {
            values.put("isSender", 1);
        }
        values.put("fromAddress", fromAddress);
        values.put("mailBoxKey", mailBoxKey);
        values.put("uId", syncState.get("UID"));
        return values;
    }


    /**
     * 删除某个账号下的所有会议记录
     */
    public static void deleteMeetingsByAccount(final Context context, final long accountId) {

        // The delete runs on a new thread and this method returns at once, so callers cannot tell
        // when, or whether, the rows are gone. Failures are only printed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String where = "accountKey = " + accountId;
                    context.getContentResolver().delete(Meeting.meetingUri, where, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, "MeetingUtils-deleteMeeting");
        thread.start();

    }

    /**
     * 根据邮件更新会议给的状态
     */
    public static void updateMeetingStatus(Context context, EmailContent.MessageBody message, int flags) {
        // Overwrites the whole flags column rather than OR-ing bits in, so any earlier status bits
        // on the matched rows are lost.
        ContentValues values = new ContentValues();
        values.put("flags", flags);
        try {
            // Rows are matched by the message's timeStamp and recipient hash, not by uId, so every
            // meeting stored from that message gets the new flags.
            context.getContentResolver().update(Meeting.meetingUri,
                    values,
                    "timeStamp = ? and mailHashkey = ?",
                    new String[]{String.valueOf(message.timeStamp), String.valueOf(message.mailHashkey)});
        } catch (Exception e) {
            LogUtils.e("MeetingUtils", "updateMeetingStatus", new Object[]{e.getMessage()});
        }
    }

    /**
     * 查询待提醒的会议并设置或取消提醒
     *
     * @param flag    true: 设置提醒，false：取消提醒
     */
    public static void queryMeetingRemindTime(Context context, boolean flag) {
        if (MeetingPreferences.getInstance(context).isAutoRemind()) {
            long curTimeStamp = System.currentTimeMillis();
            // 340 is 0x154, the same mask as hasRemindFlags. Only meetings whose reminder time is
            // still in the future are visited, so past reminders are neither scheduled nor
            // cancelled.
            Cursor cursor = context.getContentResolver().query(Meeting.meetingUri,
                    Meeting.updateProjection,
                    "remindTime > ? and flags & 340 != 0",
                    new String[]{String.valueOf(curTimeStamp)},
                    null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String uId = cursor.getString(cursor.getColumnIndex("uId"));
                        // Called once per row. With flag false this clears alarms; each row still
                        // reaches the same uId-keyed slot that parseMeeting4Sync used.
                        scheduleMeetingAlarm(context, uId, remindTime, title, flag);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("MeetingUtils", "queryMeetingRemindTime", new Object[]{e.getMessage()});
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 同步接收邮件的时候如果符合条件则设置提醒
     */
    public static void setMeetingRemind4sync(Context context, String uId, int flags, long remindTime, String title) {
        if (MeetingPreferences.getInstance(context).isAutoRemind()) {
            try {
                // 可设置提醒且提醒时间未到的会议
                if (hasRemindFlags(flags) && remindTime > System.currentTimeMillis()) {
                    scheduleMeetingAlarm(context, uId, remindTime, title, true);
                }
            } catch (Exception e) {
                LogUtils.e("MeetingUtils", "setMeetingRemind4sync", new Object[]{e.getMessage()});
            }
        }
    }

    /**
     * Matches rows the same way as updateMeetingStatus, by timeStamp and recipient hash, and
     * writes the given exist value, normally 0 or 1 as set by the build methods.
     */
    public static void updateMeetingExist(Context context, long message_timeStamp, long hashKey, int exist) {
        Cursor meetingCursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("messageExist", exist);
            String where = "timeStamp = ? and mailHashKey = ? ";
            String[] args = new String[]{String.valueOf(message_timeStamp), String.valueOf(hashKey)};
            context.getContentResolver().update(Meeting.meetingUri, values, where, args);

        } catch (Exception e) {
            LogUtils.e("MeetingUtils", "updateMeetingExist", new Object[]{e.getMessage()});
        } finally {
            if (meetingCursor != null) {
                meetingCursor.close();
            }
        }

    }

    /**
     * 设置或取消会议提醒
     *
     * @param flag       设置还是取消
     * @param uId        会议的唯一标识
     * @param remindTime 提醒时间
     * @param title      会议标题
     */
    public static void scheduleMeetingAlarm(Context context, String uId, long remindTime, String title, boolean flag) {
        // The action and package restrict the broadcast to this app's own receiver; the uid and
        // title extras are what that receiver gets when the alarm fires.
        Intent mIntent = new Intent("com.velberia.email.action.ACTION_MEETING_ALARM");
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("meeting_uid", uId);
        mIntent.putExtra("meeting_title", title);
        // The request code is the uId's hash, so every call for one meeting shares one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest title. A null
        // uId throws here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, uId.hashCode(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm is always cleared first, so scheduling again moves the alarm instead of adding
        // a second one, and flag false leaves no alarm.
        AlarmUtil.cancelAlarm(pendingIntent, "MeetingUtils");
        if (flag) {
            AlarmUtil.setAlarm(AlarmManager.RTC_WAKEUP, remindTime, pendingIntent, "MeetingUtils");
        }
    }

    /**
     * 同步接收邮件的时候如果符合条件则取消提醒
     */
    public static void cancelMeetingRemind4sync(Context context, String uId, int flags, long remindTime, String title) {
        if (MeetingPreferences.getInstance(context).isAutoRemind()) {
            try {
                // The same remind check as the caller, repeated so that a direct call cannot
                // cancel an alarm for a meeting that should still be reminded.
                if (!hasRemindFlags(flags)) {
                    // 取消提醒
                    scheduleMeetingAlarm(context, uId, remindTime, title, false);
                }
            } catch (Exception e) {
                LogUtils.e("MeetingUtils", "cancelMeetingRemind4sync", new Object[]{e.getMessage()});
            }
        }
    }

    /**
     * 显示会议状态通知栏
     */
    public static void showMeetingNotification(Context context, String content, String title) {
        if (MeetingPreferences.getInstance(context).isAutoRemind()) {
            // A null or empty content falls back to the default text, but the ID below still uses
            // the raw content.
            String newContent = (TextUtils.isEmpty(content)) ? context.getString(R.string.meeting_notification_content_default) : content;
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Bitmap largeIcon = ActivityHelper.getBitmap(context, R.mipmap.ic_launcher_mail);
            builder.setLargeIcon(largeIcon);
            builder.setSmallIcon(R.drawable.stat_notify_meeting);
            builder.setAutoCancel(true);
            builder.setContentTitle(context.getString(R.string.meeting_notification_title));
            builder.setContentText(newContent);
            Notification notification = builder.build();

            // The ID depends only on title and content, so a repeat for the same meeting replaces
            // its notification. Null parts become the text "null" when joined.
            int notificationId = (title + content).hashCode();
            //取消通知
            mNM.cancel(notificationId);
            if (!SilenceSwitch.getInstance(context).isSilent()) {
                // Sound, vibration and lights are added only when the silence switch is off;
                // otherwise the notification appears without them.
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            }
            // Assigned, not OR-ed, so these two bits replace any flags the builder set.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            notification.when = System.currentTimeMillis();
            notification.contentIntent = buildMeetingIntent(context);
            mNM.notify(notificationId, notification);
        }
    }

    private static PendingIntent buildMeetingIntent(Context context) {
        Intent intent = new Intent(context, MeetingActivity.class);
        // The request code comes from the uptime clock, so notifications made at different moments
        // get separate PendingIntents instead of sharing one. The long value is cut to an int.
        int uptimeMillis = (int) SystemClock.uptimeMillis();
        PendingIntent pending = PendingIntent.getActivity(context, uptimeMillis, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pending;
    }

    public static boolean hasFlag4(int flags) {
        return (flags & 4) != 0;
    }

    public static boolean hasFlag64(int flags) {
        return (flags & 0x40) != 0;
    }

    public static boolean hasFlag128(int flags) {
        return (flags & 0x80) != 0;
    }

    /**
     * An equality test, not a bit test: 3 is true, while 7, which also has bits 1 and 2, is false.
     */
    public static boolean isFlagEqual3(int flags) {
        return flags == 3;
    }

    public static boolean hasFlag256(int flags) {
        return (flags & 0x100) != 0;
    }

    public static boolean hasFlag8(int flags) {
        return (flags & 8) != 0;
    }

    /**
     * 0x154 is 4|16|64|256. For example, flags 8 gives false and flags 20 (4|16) gives true.
     */
    public static boolean hasRemindFlags(int flags) {
        return (flags & 0x154) != 0;
    }

    /**
     * 判断flag是否包含会议状态
     */
    public static boolean hasAnyStatusFlag(int flags) {
        // 0x1c0 is 64|128|256, the three status values updateMeetingStatusByCalendar writes for
        // calendar flags 1, 2 and 4. Values 4 and 8 do not count as a status here.
        return (flags & 0x1c0) != 0;
    }

    /**
     * 开启或关闭会议等的通用提醒
     *
     * @param flag    true：开启提醒
     */
    public static void setNotifyEnabled(Context context, boolean flag) {
        // Only stores the preference; alarms that are already scheduled are left as they are.
        MeetingPreferences.getInstance(context).setNewMeeting(flag);
    }

}
