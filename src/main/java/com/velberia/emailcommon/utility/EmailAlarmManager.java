/*
 * Schedules and shows reminders for emails that carry a process time, and provides the dialogs
 * that set that time. A wake-up alarm is scheduled for the earliest stored process time after now.
 * showTodoNotification queries messages whose time has passed, reschedules the next alarm and
 * posts one notification with cancel, delay and open actions. The cancel and delay actions carry
 * the message ids as a comma-joined string, which processDelayedEmail and updateProcessTime send
 * back to the provider as a new process time. The process-later grid dialog and the time picker
 * write the chosen time onto a conversation and hand it to the activity's controller, while the
 * static alarmIdsByType map keeps notification ids so the delay notification can be cancelled
 * later.
 */
package com.velberia.emailcommon.utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.MessageExtView;
import com.google.common.collect.ImmutableList;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.secureconversation.actionbar.SecureConversationViewController;
import com.velberia.mail.notification.silence.SilenceSwitch;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NotificationActionUtils;
import com.velberia.mail.utils.NotificationActionUtils.NotificationAction;
import com.velberia.mail.widget.TimePicker;
import com.velberia.wakeup.AlarmUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EmailAlarmManager {

    /**
     * Serves as the log tag and as the tag passed to AlarmUtil, which in some calls gets a suffix
     * naming the scheduling method.
     */
    public static final String TAG = EmailAlarmManager.class.getSimpleName();

    public static final HashMap<String, Integer> alarmIdsByType = new HashMap<String, Integer>();

    /**
     * The delay argument is an absolute trigger time, not an offset: rescheduleNextAlarm passes a
     * stored process time, and -1 means there is nothing to schedule. The intent always has the
     * same action, package, extras and request code 0, so each call rebuilds an equal
     * PendingIntent and the cancel matches the alarm set by an earlier call.
     */
    public static void scheduleAlarm(Context context, long delay) {
        Intent intent = new Intent("com.velberia.email.action.PROCESS_EMAIL");
        intent.putExtra("extra_action", "set_alarm");
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmUtil.cancelAlarm(pendingIntent, TAG);

        /*
         * The previous alarm is always cancelled; a new one is only set when a
         * positive trigger time is given.
         */
        if (delay > 0) {
            AlarmUtil.setAlarm(AlarmManager.RTC_WAKEUP, delay, pendingIntent, TAG + ":setTimer");
        }
    }

    /**
     * The query and notification work run on a new thread named "alarmEmail", so the content
     * resolver calls do not block the caller and the method returns at once.
     */
    public static void showTodoNotification(final Context context) {
        Thread emailQueryThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Messages are due when their process time lies between 1 and this instant, so a
                // process time of 0 or below is never due.
                long time = System.currentTimeMillis();
                ArrayList<MessageBody> messages = queryDueEmails(context, time);

                // With nothing due, the next alarm is not rescheduled here.
                if (messages.size() == 0) {
                    // nothing to do
                    return;
                }

                // The next wake-up uses the earliest time strictly after now, so the messages
                // shown in this notification do not trigger it again.
                rescheduleNextAlarm(context);
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.stat_notify_email);
                builder.setAutoCancel(true);
                // The notification is built first and its fields are then assigned directly, so
                // the RemoteViews, defaults and flags below replace what the builder set. Because
                // flags is reassigned, FLAG_AUTO_CANCEL has to be added again explicitly.
                Notification notification = builder.build();
                int icon = R.mipmap.ic_launcher_mail;
                RemoteViews contentView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_todo_email);
                contentView.setImageViewResource(R.id.icon, icon);
                // getQuantityString takes the count twice: once to choose the plural form and once
                // as the format argument.
                String contentTitle = context.getResources().getQuantityString(
                        R.plurals.emails_to_deal_with, messages.size(), messages.size());
                contentView.setTextViewText(R.id.todo_title, contentTitle);
                nm.cancelAll();
                // Only the subject of the last message in query order is shown; queryDueEmails
                // passes no sort order, so which message that is depends on the provider.
                String contentText = messages.get(messages.size() - 1).subject;
                contentView.setTextViewText(R.id.todo_content, contentText);
                // Both buttons get the same id list, so either action applies to every message
                // counted in the title.
                PendingIntent cancleAlarmPendingInent = createCancelAlarmIntent(context, messages);
                contentView.setOnClickPendingIntent(R.id.cancle_alarm, cancleAlarmPendingInent);
                PendingIntent dealayAlarmPendingIntent = createDelayAlarmIntent(context, messages);
                contentView.setOnClickPendingIntent(R.id.delay_alarm, dealayAlarmPendingIntent);
                notification.contentView = contentView;
                // Sound, vibration and lights are requested only when the silence switch is off;
                // otherwise defaults is left untouched.
                if (!SilenceSwitch.getInstance(context).isSilent()) {
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                }
                notification.flags = Notification.FLAG_SHOW_LIGHTS;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.when = System.currentTimeMillis();

                // This may be null when the open intent cannot be built, which leaves the
                // notification with no tap action.
                notification.contentIntent = createOpenEmailIntent(context, messages);
                // Long.hashCode XORs the high and low 32 bits of the current millisecond time into
                // an int, giving a fresh id per call. The id is stored under "alarm" so other code
                // can look it up.
                int alarmId = Long.valueOf(System.currentTimeMillis()).hashCode();
                alarmIdsByType.put("alarm", alarmId);
                nm.notify(alarmId, notification);
                MailStatistics.logEvent("WPSMAIL_TODO_16");
            }
        }, "alarmEmail");
        emailQueryThread.start();
    }

    /**
     * Combines queryNextProcessTime and scheduleAlarm. When no later process time exists, the
     * query returns -1 and scheduleAlarm only cancels the pending alarm.
     */
    public static void rescheduleNextAlarm(final Context context) {
        long now = System.currentTimeMillis();
        long nextTime = queryNextProcessTime(context, now);
        scheduleAlarm(context, nextTime);
    }

    /**
     * Returns the smallest process time strictly greater than atTime, or -1 when no row matches or
     * the cursor is null. The LIMIT clause rides on the sort string, so at most one row comes back
     * when the provider places it into SQL. Unlike queryDueEmails, this query does not filter by
     * mailbox.
     */
    public static long queryNextProcessTime(Context context, long atTime) {
        Uri baseUri = MessageExtView.messageExtViewUri;
        Cursor cursor = context.getContentResolver().query(baseUri, MessageExtView.projection,
                "processTime > ?",
                new String[] {
                    String.valueOf(atTime)
                }, "processTime ASC LIMIT 1");
        long nextTime = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // column 34 of the projection holds the process time
                nextTime = cursor.getLong(34);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nextTime;
    }

    /**
     * Returns every message whose process time is in the inclusive range 1..atTime and whose
     * mailbox has type 0 or 1. The three selection arguments fill the placeholders in that order.
     * Each row is restored into a new MessageBody, and the result is an empty list, never null,
     * when nothing matches or the cursor is null.
     */
    public static ArrayList<MessageBody> queryDueEmails(Context context, long atTime) {
        ArrayList<MessageBody> messages = new ArrayList<MessageBody>();
        String inboxAndArchive = "type=? OR type=?";
        Uri baseUri = MessageExtView.messageExtViewUri;
        Cursor cursor = context.getContentResolver().query(baseUri, MessageExtView.projection,
                "processTime between 1 and ? and mailboxKey"
                        + " IN (SELECT _id FROM Mailbox WHERE "
                        + inboxAndArchive + ")",
                new String[] {
                        String.valueOf(atTime), String.valueOf(0),
                        String.valueOf(1)
                }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MessageBody msg = new MessageBody();
                    msg.restore(cursor);
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Joins the message ids with commas, so ids 12 and 34 give "12,34" and an empty list gives "".
     * This is the format updateProcessTime splits. The request code comes from the current time,
     * and FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so each notification's
     * button carries its own id list. The target is a service, unlike the broadcasts used
     * elsewhere.
     */
    public static PendingIntent createCancelAlarmIntent(Context context,
            ArrayList<MessageBody> messages) {
        StringBuilder messageIdBuilder = new StringBuilder();
        for (MessageBody msg : messages) {
            messageIdBuilder.append(msg.mId);
            messageIdBuilder.append(',');
        }
        // The check keeps setLength from being given -1 when the list is empty.
        if (messageIdBuilder.length() >= 1) {
            messageIdBuilder.setLength(messageIdBuilder.length() - 1);
        }
        Intent cancelIntent = new Intent("com.velberia.email.action.CANCEL_EMAIL");
        cancelIntent.setPackage(context.getPackageName());
        cancelIntent.putExtra("extra_messageid", messageIdBuilder.toString());
        cancelIntent.putExtra("extra_action", "cancel_alarm");
        int timeStamp = Long.valueOf(System.currentTimeMillis()).hashCode();
        return PendingIntent.getService(context, timeStamp, cancelIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Uses the same id string and request-code scheme as createCancelAlarmIntent; only the action
     * and the "extra_action" value differ.
     */
    public static PendingIntent createDelayAlarmIntent(Context context,
            ArrayList<MessageBody> messages) {
        StringBuilder messageIdBuilder = new StringBuilder();
        for (MessageBody msg : messages) {
            messageIdBuilder.append(msg.mId);
            messageIdBuilder.append(',');
        }
        if (messageIdBuilder.length() >= 1) {
            messageIdBuilder.setLength(messageIdBuilder.length() - 1);
        }
        Intent delayIntent = new Intent("com.velberia.email.action.DEALY_EMAIL");
        delayIntent.setPackage(context.getPackageName());
        delayIntent.putExtra("extra_messageid", messageIdBuilder.toString());
        delayIntent.putExtra("extra_action", "delay_alarm_in_todo");
        int timeStamp = Long.valueOf(System.currentTimeMillis()).hashCode();
        return PendingIntent.getService(context, timeStamp, delayIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * A single message opens its conversation, while several messages open a folder view for the
     * first account. Returns null when the conversation row or the folder cursor is missing, or
     * when no account id matches mAccountKey.
     */
    private static PendingIntent createOpenEmailIntent(Context context,
            ArrayList<MessageBody> messages) {
        Intent openIntent = null;
        if (messages.size() == 1) {
            MessageBody processedMessage = messages.get(0);
            List<Account> accounts = AccountUtils.getAccountList(context);
            Conversation conversation = null;
            // Finds the message's conversation row by querying its mailbox's uimessages URI with a
            // messageKey parameter. The same URI is later passed to the view intent.
            Uri baseUri = EmailProvider.uiUri("uimessages", processedMessage.mailboxKey);
            Uri.Builder ib = baseUri.buildUpon();
            ib.appendQueryParameter("messageKey", String.valueOf(processedMessage.mId));
            Cursor c = context.getContentResolver().query(ib.build(),
                    MailProjections.CONVERSATION_PROJECTION, null, null, null);
            try {
                if (c != null && c.moveToFirst()) {
                    conversation = new Conversation(c);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            if (conversation == null) {
                return null;
            }
            Folder folder = null;
            // A threadPosition of -1 takes the folder from the conversation's folderId; any other
            // value is used as a folder id for the uifolder URI. If that cursor has no rows,
            // folder stays null and is still passed on.
            if (processedMessage.threadPosition == -1) {
                folder = Folder.load(context, conversation.folderId);
            } else {
                c = context.getContentResolver().query(
                        EmailProvider.uiUri("uifolder", processedMessage.threadPosition),
                        MailProjections.FOLDER_PROJECTION, null,
                        null, null);
                if (c == null)
                    return null;
                try {
                    if (c.moveToFirst()) {
                        folder = new Folder(c);
                    }
                } finally {
                    c.close();
                }
            }
            for (Account account : accounts) {
                if (account.getAccountId() == processedMessage.accountKey) {
                    openIntent = MailUtils
                            .createViewConversationIntent(context, folder, account, conversation,
                                    ib.build());
                    break;
                }
            }
        } else {
            // Assumes the account list has at least one entry.
            Account firstAccount = AccountUtils.getAccountList(context).get(0);
            // 14 marks the todo reminder as the source
            openIntent = MailUtils.createViewFolderIntent(context, firstAccount, 14);
        }
        if (openIntent == null) {
            return null;
        }
        // Uses FLAG_UPDATE_CURRENT with a time-derived request code. Two calls in the same
        // millisecond with matching intents would share one PendingIntent, and the later extras
        // would replace the earlier ones.
        int timeStamp = Long.valueOf(System.currentTimeMillis()).hashCode();
        return PendingIntent.getActivity(context, timeStamp, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Writes values to every message in the comma-joined list with one update call. The first id
     * goes in the URI path and the whole list in the "ids" parameter, so "12,34,56" yields a URI
     * ending in /12 with ids=12,34,56. Returns the provider's updated-row count, or -1 when
     * messageid is null, empty, or splits into no ids, such as ",". values must hold
     * "processTime", because a null from getAsLong fails on unboxing. A non-numeric first id
     * throws NumberFormatException.
     */
    public static int updateProcessTime(Context context, ContentValues values, String messageid) {
        int ret = -1;
        if (!TextUtils.isEmpty(messageid)) {
            long markKey = -1;
            if (!messageid.contains(",")) {
                markKey = Long.parseLong(messageid);
            } else {
                String[] messageids = messageid.split(",");
                if (messageids != null && messageids.length > 0) {
                    markKey = Long.parseLong(messageids[0]);
                } else {
                    return ret;
                }
            }
            Uri uri = ContentUris.withAppendedId(MessageBody.SYNCED_MESSAGE_URI, markKey);
            uri = uri.buildUpon().appendQueryParameter("ids", messageid).build();
            long process_time = values.getAsLong("processTime");
            ret = context.getContentResolver().update(uri, values, null, null);
            // Only the -1 marker sends a change notification on the general content URI; other
            // values send no extra notification here.
            if (process_time == -1) {
                context.getContentResolver().notifyChange(EmailContent.CONTENT_URI, null);
            }
            LogUtils.i(TAG, "updateAlarmTime " + ret);
        }
        return ret;
    }

    /**
     * Cancels every notification of this app, not just those tracked in alarmIdsByType.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Returns the noreminder string for 0. Otherwise splits the duration into whole days, hours
     * and minutes and appends each nonzero part with its unit, dropping seconds. For 90,060,000
     * ms, day, hour and minute are each 1, giving "1", the day unit, "1", the hour unit, "1", the
     * minute unit. A nonzero value under a minute, or -1, gives an empty string.
     */
    public static String formatReminderText(Context context, long reminderTime) {
        String dayText = null;
        if (reminderTime == 0) {
            dayText = context.getResources().getString(R.string.noreminder);
        } else {
            // The millisecond constants fit in int (a day is 86,400,000), and dividing the long
            // reminderTime by them keeps the arithmetic in long.
            long day = reminderTime / (24 * 60 * 60 * 1000);
            long hour = (reminderTime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long minute = (reminderTime % (60 * 60 * 1000)) / (60 * 1000);
            StringBuilder stringBuilder = new StringBuilder();
            if (day == 1) {
                stringBuilder.append(day).append(context.getString(R.string.day));
            } else if (day > 1) {
                stringBuilder.append(day).append(context.getString(R.string.days));
            }

            if (hour != 0) {
                stringBuilder.append(hour).append(context.getString(R.string.hour));
            }

            if (minute != 0) {
                stringBuilder.append(minute).append(context.getString(R.string.minute));
            }

            dayText = stringBuilder.toString();
        }
        return dayText;
    }

    /**
     * Truncates a local Calendar to today's midnight M, then accepts times from M + 86,400,000 up
     * to and including M + 172,800,000, both ends returning true. The doubled constant still fits
     * in int.
     */
    public static boolean isInTomorrowRange(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTimeMillis = calendar.getTimeInMillis();
        if (time >= currentTimeMillis + 24 * 60 * 60 * 1000
                && time <= currentTimeMillis + 24 * 60 * 60 * 1000 * 2) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless context is an Activity that ActivityHelper reports as valid. The grid
     * shows one cell per text entry, paired with the image at the same index, so the image array
     * needs at least as many entries. Tapping a cell applies that choice and closes the dialog,
     * which has no buttons of its own.
     */
    public static void showProcessLaterDialog(final Context context, final Conversation conversation,
            final SecureConversationViewController callback, final Folder folder) {
        if (!(context instanceof Activity) || ActivityHelper.isActivityInvalid((Activity) context)) {
            return;
        }
        final View contentView = View.inflate(context, R.layout.dialog_conversation_alarm, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.grid_view);
        final String[] gridTextArray = context.getResources().getStringArray(
                R.array.process_later_grid_text_array);
        final TypedArray gridImagArray = context.getResources().obtainTypedArray(
                R.array.process_later_grid_img_array);
        // Each getView call inflates a new cell and fills it from both arrays at the given
        // position.
        gridView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return gridTextArray.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Drawable drawable = gridImagArray.getDrawable(position);
                String txt = gridTextArray[position];
                View itemView = View.inflate(context, R.layout.alarm_email_item, null);
                ImageView imgV = (ImageView) itemView.findViewById(R.id.alarm_email_img);
                TextView txtV = (TextView) itemView.findViewById(R.id.alarm_email_txt);
                imgV.setImageDrawable(drawable);
                txtV.setText(txt);
                return itemView;
            }
        });
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context,
                R.style.CustomDialog).setTitle(R.string.process_later).hideButtons()
                .setCustomView(contentView).create();
        dialog.show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the grid position and selects a case in applyProcessLaterChoice, so
                // the order of the grid arrays must match those cases.
                applyProcessLaterChoice(context, conversation, position, callback, folder);
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps a grid position to a process time. Position 0 uses the stored default reminder time, 1
     * gives the -1 marker, and 3 to 7 give fixed offsets of 30 minutes, 1, 3, 24 and 72 hours.
     * Position 2 opens the time picker and returns, while 8 or any other value leaves 0. Each
     * known position logs its own statistics event. The conversation is changed and moved only
     * when context is a MailActivityEmail or SecureConversationActivity.
     */
    public static void applyProcessLaterChoice(final Context context,
            final Conversation conversation, int which, SecureConversationViewController callback, Folder folder) {
        long timeInMillis = 0;
        switch (which) {
            case 0:
                MailStatistics.logEvent("WPSMAIL_TODO_0C");
                timeInMillis = UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime();
                break;
            case 1:
                timeInMillis = -1;
                MailStatistics.logEvent("WPSMAIL_TODO_0D");
                break;
            case 2:
                MailStatistics.logEvent("WPSMAIL_TODO_0E");
                showTimePickerDialog(context, conversation, callback, folder);
                return;
            case 3:
                timeInMillis = 30 * 60 * 1000;
                MailStatistics.logEvent("WPSMAIL_TODO_0F");
                break;
            case 4:
                timeInMillis = 60 * 60 * 1000;
                MailStatistics.logEvent("WPSMAIL_TODO_10");
                break;
            case 5:
                timeInMillis = 3 * 60 * 60 * 1000;
                MailStatistics.logEvent("WPSMAIL_TODO_11");
                break;
            case 6:
                timeInMillis = 24 * 60 * 60 * 1000;
                MailStatistics.logEvent("WPSMAIL_TODO_12");
                break;
            case 7:
                timeInMillis = 24 * 60 * 60 * 1000 * 3;
                MailStatistics.logEvent("WPSMAIL_TODO_13");
                break;
            case 8:
                MailStatistics.logEvent("WPSMAIL_TODO_14");
                break;
            default:
                break;
        }
        // Values 0 and -1 are kept as they are; any other value is an offset turned into an
        // absolute time. For choice 3 at now = 1,000,000, that gives 1,000,000 + 1,800,000 =
        // 2,800,000. A stored default of 0 under choice 0 also stays 0.
        if (timeInMillis != 0 && timeInMillis != -1) {
            timeInMillis += System.currentTimeMillis();
        }
        if (context instanceof MailActivityEmail
                || context instanceof SecureConversationActivity) {
            long output = timeInMillis;
            conversation.processTime = output;
            // Short-circuiting means folder is dereferenced only when output is -1, so
            // removedFromTodo can be true only for the marker in an inbox.
            conversation.removedFromTodo = output == -1 && folder.isInbox();
            if (callback != null) {
                callback.onConversationChanged(conversation);
            }
            SecureConversationActivity activity = (SecureConversationActivity) context;
            ConversationListActions controller = activity.getActivityController();
            // The single conversation and its new time go to the activity's controller in one
            // call.
            controller.moveConversations(ImmutableList.of(conversation), output);
            // Choice 8 also archives the callback's message unless ToastUtils says to skip it;
            // without a callback nothing is archived.
            if (which == 8) {
                if (callback != null && !ToastUtils.shouldSkipArchive(context)) {
                    MailUtils.handleArchive(context, controller, callback.getMessage());
                }
            }
        }
    }

    /**
     * The picker's day, hour and minute form an offset from the moment of the last change, kept in
     * a one-element array because the anonymous listeners cannot assign a captured local. OK
     * applies only a positive time, so if the picker is never changed the output stays 0 and OK
     * just closes the dialog. The activity check and controller call match
     * applyProcessLaterChoice.
     */
    private static void showTimePickerDialog(final Context context,
            final Conversation conversation, final SecureConversationViewController callback, final Folder folder) {
        View contentView = View.inflate(context, R.layout.lighting_pick_date_view, null);
        TimePicker timePicker = (TimePicker) contentView.findViewById(R.id.time_picker);
        timePicker.setDayVisibility(View.VISIBLE);

        final long[] output = new long[1];
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int day, int hour, int minute) {
                // Long literals keep the multiplication in long. For day 1, hour 2, minute 30, the
                // sum is 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms added to now, measured
                // from the last change rather than from pressing OK.
                long days = day * 24L * 60 * 60 * 1000;
                long hours = hour * 60L * 60 * 1000;
                long minutes = minute * 60L * 1000;
                long currentTimeMillis = System.currentTimeMillis();
                output[0] = currentTimeMillis + days + hours + minutes;
            }
        });
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context).hideTitle()
                .setCustomView(contentView).create();
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (output[0] > 0 && (context instanceof MailActivityEmail
                        || context instanceof SecureConversationActivity)) {
                    conversation.processTime = output[0];
                    if (callback != null) {
                        callback.onConversationChanged(conversation);
                    }
                    SecureConversationActivity activity = (SecureConversationActivity) context;
                    ConversationListActions controller = activity.getActivityController();
                    conversation.removedFromTodo = output[0] == -1 && folder.isInbox();
                    controller.moveConversations(ImmutableList.of(conversation), output[0]);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles a delay request in one of two ways. If the intent carries a marshalled
     * NotificationAction, it is rebuilt from a Parcel and passed to
     * NotificationActionUtils.cancelActionTimer and then createDelayNotification. Otherwise a
     * custom notification is built for the ids in "extra_messageid": tapping it broadcasts
     * PROCESS_EMAIL with those ids, dismissing it broadcasts ACTION_DELAY_ALARM, and a 2-second
     * timer is scheduled for the same ids.
     */
    public static void showDelayNotification(Context context, long atTime, Intent intent) {
        byte[] marshall = intent
                .getByteArrayExtra("com.android.mail.extra.EXTRA_NOTIFICATION_ACTION");
        if (marshall != null) {
            Parcel parcelable = Parcel.obtain();
            parcelable.unmarshall(marshall, 0, marshall.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before CREATOR reads.
            parcelable.setDataPosition(0);
            NotificationAction notificationAction = NotificationAction.CREATOR.createFromParcel(
                    parcelable, NotificationAction.class.getClassLoader());
            NotificationActionUtils.cancelActionTimer(context, notificationAction);
            NotificationActionUtils.createDelayNotification(context, notificationAction);
            LogUtils.i(TAG, "new Email create delay notification");
        } else {
            String messageid = intent.getStringExtra("extra_messageid");
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.stat_notify_email);
            builder.setAutoCancel(true);

            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
            // per action, with its message id extra overwritten by the newest value.
            Intent deleteintent = new Intent("com.velberia.email.action.ACTION_DELAY_ALARM");
            deleteintent.setPackage(context.getPackageName());
            deleteintent.putExtra("extra_messageid", messageid);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteintent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = builder.build();
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.undo_notification);
            String description = getDelayDescription(context);
            contentView.setTextViewText(R.id.description_text, description);

            // The parameter is reassigned to the tap intent here; messageid was already read from
            // the incoming one above.
            intent = new Intent("com.velberia.email.action.PROCESS_EMAIL");
            intent.setPackage(context.getPackageName());
            intent.putExtra("extra_messageid", messageid);
            PendingIntent operationPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.status_bar_latest_event_content,
                    operationPendingIntent);

            notification.contentView = contentView;
            notification.flags = Notification.FLAG_SHOW_LIGHTS;
            notification.when = System.currentTimeMillis();
            notification.deleteIntent = deletePendingIntent;
            int alarmId = Long.valueOf(System.currentTimeMillis()).hashCode();
            alarmIdsByType.put("delay_alarm", alarmId);
            cancelAllNotifications(context);
            nm.notify(alarmId, notification);
            scheduleDelayCancelTimer(context, messageid);
            LogUtils.i(TAG, "alarm Email create delay notification");
        }
    }

    /**
     * Cancels the pending 2-second timer for these ids, then sets their process time to now plus
     * the stored default, or plus 1,800,000 ms when the default is 0. The same update marks them
     * favorite and seen. With now = 1,000,000 and a default of 0, the stored time is 2,800,000.
     */
    public static void processDelayedEmail(Context context, Intent intent) {
        String messageid = intent.getStringExtra("extra_messageid");
        cancelDelayCancelTimer(context, messageid);
        UnifiedEmailPreferences instance = UnifiedEmailPreferences.getInstance(context);
        ContentValues values = new ContentValues();
        long processTime = -1;
        long emailAlarmDefaultTime = instance.getEmailAlarmDefaultTime();
        if (emailAlarmDefaultTime == 0) {
            processTime = System.currentTimeMillis() + (30 * 60 * 1000);
        } else {
            processTime = System.currentTimeMillis() + emailAlarmDefaultTime;
        }
        values.put("processTime", processTime);
        values.put("flagFavorite", 1);
        values.put("flagSeen", 1);
        updateProcessTime(context, values, messageid);
    }

    /**
     * Schedules a broadcast 2 seconds from now that carries the ids. The request code is
     * messageid.hashCode(), so messageid must not be null, and cancelDelayCancelTimer must build
     * the same action, package and request code to match this alarm.
     */
    public static void scheduleDelayCancelTimer(Context context, String messageid) {
        Intent intent = new Intent("com.velberia.email.action.ACTION_CANCEL_DELAY");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_messageid", messageid);
        int timeStamp = messageid.hashCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, timeStamp, intent, 0);
        long now = System.currentTimeMillis();
        AlarmUtil.setAlarm(AlarmManager.RTC_WAKEUP, now + (2 * 1000), pendingIntent,
                TAG + ":setDelayCancelTimer");
    }

    /**
     * Skips null or empty ids. Otherwise it rebuilds the PendingIntent from
     * scheduleDelayCancelTimer, which matches because extras play no part in the match, and
     * cancels that alarm.
     */
    public static void cancelDelayCancelTimer(Context context, String messageid) {
        if (!TextUtils.isEmpty(messageid)) {
            Intent intent = new Intent("com.velberia.email.action.ACTION_CANCEL_DELAY");
            intent.setPackage(context.getPackageName());
            intent.putExtra("extra_messageid", messageid);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageid.hashCode(),
                    intent, 0);
            AlarmUtil.cancelAlarm(pendingIntent, TAG);
        }
    }

    /**
     * Shows only the largest whole unit of the stored default, dropping the rest: 5,400,000 ms
     * gives day 0 and hour 1, so "1" plus the hour unit. day is computed before a 0 default is
     * replaced, so 0 becomes 1,800,000 ms and yields "30" plus the minute unit, the same 30
     * minutes processDelayedEmail uses. Days always take the plural unit.
     */
    public static String getDelayDescription(Context context) {
        UnifiedEmailPreferences instance = UnifiedEmailPreferences.getInstance(context);
        long emailAlarmDefaultTime = instance.getEmailAlarmDefaultTime();
        Resources resources = context.getResources();
        long day = emailAlarmDefaultTime / (24 * 60 * 60 * 1000);
        if (emailAlarmDefaultTime == 0) {
            emailAlarmDefaultTime = 1800 * 1000;
        }
        String time;
        if (day > 0) {
            time = day + resources.getString(com.velberia.email.R.string.days);
        } else {
            long hour = emailAlarmDefaultTime / (60 * 60 * 1000);
            if (hour > 0) {
                time = hour + resources.getString(com.velberia.email.R.string.hour);
            } else {
                long minutes = emailAlarmDefaultTime / (60 * 1000);
                time = minutes + resources.getString(com.velberia.email.R.string.minute);
            }
        }
        return context.getResources().getString(
                com.velberia.email.R.string.delay_alarm_description, time);
    }

    /**
     * Removes the delay notification when its id is known, then reschedules the intent's messages
     * through processDelayedEmail, which runs in either case.
     */
    public static void cancelDelayAlarm(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is missing if no delay notification was posted in this process, because the map
        // lives only in memory.
        Integer alarmId = alarmIdsByType.get("delay_alarm");
        if (alarmId != null) {
            notificationManager.cancel(alarmId);
        }

        processDelayedEmail(context, intent);
    }
}
