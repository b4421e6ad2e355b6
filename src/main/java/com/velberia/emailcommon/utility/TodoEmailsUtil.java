/*
 * Keeps reminder ("to-do") times for messages in the processTime column of message rows and turns
 * them into alarms, notifications and dialogs. setTimer keeps one broadcast alarm armed for the
 * next future processTime. When that alarm leads to alarmEmail, it loads the due messages, re-arms
 * for the following time, and posts one custom notification whose buttons and tap carry the
 * message ids onward. The dialog methods map a user's preset or custom choice to a processTime and
 * hand it to the activity's ActivityController. The delay methods show an undo-style notification,
 * run a two-second broadcast alarm keyed by the id string, and push processTime forward through
 * updateAlarmTime. The static notificationIds map is the shared state that lets later calls cancel
 * the latest reminder and delay notifications.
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
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.MessageExt;
import com.google.common.collect.ImmutableList;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.browse.MessageHeaderView.MessageHeaderCallbacks;
import com.velberia.mail.optimize.battery.SilenceManager;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.NotificationActionUtils;
import com.velberia.mail.utils.NotificationActionUtils.NotificationAction;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.widget.TimePicker;
import com.velberia.mail.widget.TimePicker.OnTimeChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TodoEmailsUtil {
    public static final String TAG = TodoEmailsUtil.class.getSimpleName();
    /**
     * Broadcast action used in two places: setTimer sends it with EXTRA_ACTION set to SET_ALARM,
     * and the delay notification's body sends it with only EXTRA_MESSAGEID.
     */
    public static final String ACTION_PROCESS_EMAIL = "com.velberia.email.action.PROCESS_EMAIL";
    public static final String ACTION_SET_ALARM_TIME = "com.velberia.email.action.ACTION_SET_ALARM_TIME";
    public static final String ACTION_DELAY_ALARM = "com.velberia.email.action.ACTION_DELAY_ALARM";
    public static final String ACTION_CANCEL_DELAY = "com.velberia.email.action.ACTION_CANCEL_DELAY";
    /**
     * Extras are read back by receivers and services from the intents built below; the string
     * values in EXTRA_ACTION tell those handlers which path raised the intent.
     */
    public static final String EXTRA_ACTION = "extra_action";
    public static final String EXTRA_MESSAGEID = "extra_messageid";
    public static final String SET_ALARM = "set_alarm";
    public static final String ALARM = "alarm";
    public static final String CANCEL_ALARM = "cancel_alarm";
    public static final String DELAY_ALARM = "delay_alarm";
    public static final String DELAY_ALARM_TODO = "delay_alarm_in_todo";
    /**
     * Two seconds, in milliseconds; setDelayCancelTimer fires its cancel broadcast this long after
     * the delay notification is shown.
     */
    public static final long SHOW_TXT_DURATION = 2 * 1000;

    /**
     * Every call builds the same broadcast (same action and package, request code 0), so the
     * PendingIntent matches any earlier one. The cancel call therefore removes a previously set
     * alarm first, which keeps at most one reminder alarm pending. A time of zero or below, such
     * as the -1 returned by queryFutureAlarm when nothing is left, only cancels. The time is
     * wall-clock milliseconds, and RTC_WAKEUP wakes the device.
     */
    public static void setTimer(Context context, long time) {
        AlarmManager myAlarmManager = (AlarmManager) context
                .getSystemService(context.ALARM_SERVICE);
        Intent oriIntent = new Intent(ACTION_PROCESS_EMAIL);
        oriIntent.putExtra(EXTRA_ACTION, SET_ALARM);
        oriIntent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                oriIntent, 0);
        myAlarmManager.cancel(pendingIntent);
        if (time > 0) {
            myAlarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Content resolver queries block, so all of the work runs on a new thread named "alarmEmail".
     * The steps are: load the messages due now, re-arm for the next future time, clear the
     * notifications recorded earlier, and post a single notification for the whole batch.
     */
    public static void alarmEmail(final Context context) {
        Thread queryThread = new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<MessageBody> messages = queryAllAlarmEmails(context,
                        System.currentTimeMillis());
                // With nothing due, the method returns before setNextAlarm, so no alarm is
                // re-armed on this path.
                if (messages.size() == 0) {
                    return;
                }
                // Replaces the alarm that just fired with the next processTime that is strictly
                // later than now.
                setNextAlarm(context);
                final NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        context);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher_mail);
                mBuilder.setAutoCancel(true);
                // The notification is built first, and its view, defaults, flags and intents are
                // then assigned directly as fields.
                Notification notification = mBuilder.build();
                RemoteViews contentView = new RemoteViews(
                        context.getPackageName(), R.layout.notification_todo_email);
                contentView.setImageViewResource(R.id.icon,
                        R.mipmap.ic_launcher_mail);
                // The plural form is chosen by the message count, and the count is also passed as
                // the format argument; for example, 3 due messages give the "3" form of the
                // string.
                String title = context.getResources().getQuantityString(
                        R.plurals.emails_to_deal_with, messages.size(),
                        messages.size());
                contentView.setTextViewText(R.id.todo_title, title);

                // Cancels every id recorded so far, covering both the ALARM and the DELAY_ALARM
                // keys. This way only the new reminder is visible. The map entries stay in place
                // until they are overwritten.
                for (String key : notificationIds.keySet()) {
                    int notificationID = notificationIds.get(key);
                    mNotificationManager.cancel(notificationID);
                }
                // Shows the subject of the last message in the list. queryAllAlarmEmails passes no
                // sort order, so which message that is depends on the provider's row order.
                contentView.setTextViewText(R.id.todo_content,
                        messages.get(messages.size() - 1).subject);

                // The two buttons start services whose intents carry all due ids joined by commas.
                contentView.setOnClickPendingIntent(R.id.cancle_alarm,
                        cancelIntent(context, messages));
                contentView.setOnClickPendingIntent(R.id.delay_alarm,
                        delayIntent(context, messages));
                notification.contentView = contentView;
                // Sound, vibration and lights are added only while SilenceManager reports that the
                // silence period is not blocking.
                if (!SilenceManager.getInstance(context)
                        .getIsSilencePeriodBlocked()) {
                    notification.defaults = Notification.DEFAULT_SOUND
                            | Notification.DEFAULT_VIBRATE
                            | Notification.DEFAULT_LIGHTS;
                }

                notification.flags = Notification.FLAG_AUTO_CANCEL
                        | Notification.FLAG_SHOW_LIGHTS;

                notification.when = System.currentTimeMillis();

                // alarmIntent can return null, for example when the conversation row is gone; the
                // notification then has no tap action.
                notification.contentIntent = alarmIntent(context, messages);

                // Casting the current millis to int keeps only the low 32 bits, so the id can be
                // negative. It is stored under ALARM so that cancelNotifycation and later runs can
                // cancel it.
                int notificationID = (int) System.currentTimeMillis();
                notificationIds.put(ALARM, notificationID);
                mNotificationManager.notify(notificationID, notification);
                // Reports a statistics event for the posted reminder.
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_16");
            }
        }, "alarmEmail");
        queryThread.start();
    }

    /**
     * In-memory map from ALARM and DELAY_ALARM to the latest notification id posted under each
     * key. It is read and written by alarmEmail, createDelayTextAalarm, cancelNotifycation and
     * delayAlarmManual. Its contents exist only for the life of the process.
     */
    public static final HashMap<String, Integer> notificationIds = new HashMap<String, Integer>();

    public static void setNextAlarm(final Context context) {
        // queryFutureAlarm returns -1 when no later reminder exists, and setTimer then only
        // cancels.
        long time = queryFutureAlarm(context, System.currentTimeMillis());
        setTimer(context, time);

    }

    /**
     * Finds the smallest processTime strictly greater than time across all messages, with no
     * mailbox filter. It does this by appending "LIMIT 1" to the ascending sort argument. For
     * example, with stored values 100, 500 and 900 and time 500, the result is 900. It returns -1
     * when no row matches or the cursor is null.
     */
    public static long queryFutureAlarm(Context context, long time) {
        long qTime = -1;

        String orderBy = "processTime ASC LIMIT 1";
        String select = "processTime > ?";
        Cursor c = context.getContentResolver().query(
                MessageBody.MESSAGE_URI,
                new String[] { "processTime" },
                select,
                new String[] { String.valueOf(time) },
                orderBy);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    qTime = c.getLong(0);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return qTime;
    }

    public static ArrayList<MessageBody> queryAllAlarmEmails(Context context,
            long time) {
        ArrayList<MessageBody> messages = new ArrayList<MessageBody>();
        // "between 1 and ?" is inclusive at both ends. A processTime of 0 or -1 is therefore never
        // treated as due, and a time equal to now counts as due. Only messages in mailboxes whose
        // type is 0 or 1 qualify.
        String select = "processTime between 1 and ? and "
                + "mailboxKey IN (SELECT _id FROM Mailbox WHERE type=? OR type=?)";
        Cursor c = context.getContentResolver().query(
                MessageBody.MESSAGE_URI,
                MessageBody.FULL_PROJECTION,
                select,
                new String[] { String.valueOf(time),
                        String.valueOf(0),
                        String.valueOf(1) },
                null);
        // Each row is restored into a fresh MessageBody. A null cursor or no rows yields an empty
        // list, never null.
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        MessageBody item = new MessageBody();
                        item.restore(c);
                        messages.add(item);
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messages;
    }

    public static PendingIntent cancelIntent(final Context context,
            ArrayList<MessageBody> messages) {
        // Joins the ids as, for example, "12,15,20". The trailing comma is dropped, and an empty
        // list gives "".
        StringBuilder sb = new StringBuilder();
        for (MessageBody message : messages) {
            sb.append(message.mId).append(',');
        }
        if (sb.length() >= 1) {
            sb.setLength(sb.length() - 1);
        }

        Intent intent = new Intent();
        intent.setAction("com.velberia.email.action.CANCEL_EMAIL");
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGEID, sb.toString());
        intent.putExtra(EXTRA_ACTION, CANCEL_ALARM);
        // The request code comes from uptime cast to int, so separate calls normally get distinct
        // PendingIntents. FLAG_CANCEL_CURRENT replaces one that matches exactly.
        int requestCode = (int) SystemClock.uptimeMillis();
        return PendingIntent.getService(context, requestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent delayIntent(final Context context,
            ArrayList<MessageBody> messages) {
        // Same comma-joined id string as cancelIntent. The difference is that this intent is
        // marked DELAY_ALARM_TODO, so the service can tell a delay request apart from a cancel
        // request.
        StringBuilder sb = new StringBuilder();
        for (MessageBody message : messages) {
            sb.append(message.mId).append(',');
        }
        if (sb.length() >= 1) {
            sb.setLength(sb.length() - 1);
        }

        Intent intent = new Intent();
        intent.setAction("com.velberia.email.action.DEALY_EMAIL");
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGEID, sb.toString());
        intent.putExtra(EXTRA_ACTION, DELAY_ALARM_TODO);
        int requestCode = (int) SystemClock.uptimeMillis();
        return PendingIntent.getService(context, requestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * For a single message, opens that conversation inside its folder; for several, opens a
     * virtual folder list. It returns null when the conversation, the folder cursor, the folder
     * row or a matching account is missing.
     */
    private static PendingIntent alarmIntent(Context context,
            ArrayList<MessageBody> messages) {
        Intent intent = null;
        if (messages.size() == 1) {
            MessageBody msg = messages.get(0);
            List<Account> accounts = AccountUtils
                    .getAccountList(context);

            Conversation conversation = showConversation(context, msg.mId,
                    msg.mailboxKey);
            if (conversation == null) {
                return null;
            }
            Folder folder = null;
            MessageExt messageExt = MessageExt.restoreByMessageId(context, msg.mId);
            // The virtual mailbox key is -1 when there is no MessageExt row, and -1 also means
            // none is set. In that case the real mailbox of the conversation is used.
            long virtualMailboxKey = messageExt == null ? -1 : messageExt.getVirtualMailboxKey();
            if (virtualMailboxKey == -1) {
                folder = Folder.getFolder(context,
                        conversation.mailboxKey);
            } else {
                Cursor c = context.getContentResolver().query(
                        EmailProvider
                                .uiUri("uifolder", virtualMailboxKey),
                        UIProvider.FOLDERS_PROJECTION,
                        null /* selection */, null /* selectionArgs */,
                        null /* sortOrder */);
                if (c == null) {
                    return null;
                }
                try {
                    if (c.moveToFirst()) {
                        folder = new Folder(c);
                    }
                } finally {
                    c.close();
                }
            }
            Account match = null;
            // Finds the account whose key equals the message's accountKey; the first match wins.
            for (Account account : accounts) {
                if (account.getAccountKey() == msg.accountKey) {
                    match = account;
                    break;
                }
            }
            if (match != null && folder != null) {
                intent = Utils.createViewConversationIntent(
                        context, conversation, folder.folderUri.fullUri, match);
            }
        } else {
            // With several due messages, the target is a virtual folder id built from fixed
            // arguments, opened with the first account from AccountUtils.
            Uri todoUri = EmailProvider.uiUri("uifolder",
                    EmailProvider.getVirtualMailboxId(268435456L, 9));
            intent = com.velberia.mail.utils.MailUtils.createViewFolderIntent(
                    context, todoUri, AccountUtils.getAccountList(context).get(0));
        }
        if (intent == null) {
            return null;
        }
        // FLAG_UPDATE_CURRENT keeps any matching PendingIntent and replaces its extras with this
        // intent's extras.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    /**
     * Accepts one id or a comma-separated list. Only the first id goes into the URI path, and the
     * whole string rides along as the "ids" query parameter. For example, "12,15" gives
     * .../12?ids=12,15. It returns the provider's updated-row count, or -1 when the string is
     * empty. A non-numeric first id throws NumberFormatException.
     */
    public static int updateAlarmTime(Context context, ContentValues cv,
            String messageId) {
        int update = -1;
        if (TextUtils.isEmpty(messageId)) {
            return update;
        }
        long id = -1;
        if (!messageId.contains(",")) {
            id = Long.parseLong(messageId);
        } else {
            String[] messageIdarray = messageId.split(",");
            if (messageIdarray != null && messageIdarray.length > 0) {
                for (int i = 0; i < messageIdarray.length; i++) {
                    // The loop reads index 0 and breaks, so only the first element is used.
                    id = Long.parseLong(messageIdarray[0]);
                    break;
                }
            } else {
                return update;
            }
        }

        final Uri uri = ContentUris.withAppendedId(
                MessageBody.SYNCED_MESSAGE_URI, id);
        final Uri uriId = uri.buildUpon()
                .appendQueryParameter("ids", messageId).build();
        update = context.getContentResolver().update(uriId, cv, null, null);
        // cv must carry processTime, because the value is unboxed for this comparison. Clearing a
        // reminder (-1) also notifies observers of EmailContent.CONTENT_URI.
        if (cv.getAsLong("processTime") == -1) {
            context.getContentResolver().notifyChange(
                    EmailContent.CONTENT_URI, null);
        }
        LogUtils.i(TAG, "updateAlarmTime " + update);
        return update;
    }

    /**
     * Cancels only the notification recorded under ALARM; the DELAY_ALARM id and the map entries
     * are left alone.
     */
    public static void cancelNotifycation(final Context context) {
        if (!notificationIds.isEmpty()) {
            final NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(context.NOTIFICATION_SERVICE);
            Integer alarmId = notificationIds.get(ALARM);
            if (alarmId != null) {
                mNotificationManager.cancel(alarmId);
            }
        }
    }

    /**
     * Queries the messages of one mailbox filtered to a single _id and wraps the first row as a
     * Conversation; it returns null when the cursor is null or empty.
     */
    public static Conversation showConversation(Context context,
            long messageId, long mailboxId) {
        Conversation conversationTmp = null;
        Uri uri = EmailProvider.uiUri("uimessages", mailboxId);
        String selection = "_id= " + messageId;
        Cursor cursor = context.getContentResolver().query(uri,
                UIProvider.CONVERSATION_PROJECTION, selection, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    conversationTmp = new Conversation(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversationTmp;
    }

    /**
     * Splits a millisecond duration into whole days, hours and minutes, and drops any zero part
     * and the seconds. For example, 90,000,000 ms gives 1 day (86,400,000), then 1 hour
     * (3,600,000), then 6 minutes (360,000), with 40,000 ms dropped. A value of 0 returns the "no
     * reminder" text. Non-zero durations under one minute return an empty string.
     */
    public static String formatTimeString(Context context, long mss) {
        String ret = "";
        if (mss != 0) {
            long days = mss / (1000 * 60 * 60 * 24);
            long hours = mss % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long minutes = mss % (1000 * 60 * 60) / (1000 * 60);
            StringBuilder sb = new StringBuilder();
            if (days == 1) {
                sb.append(days).append(context.getString(R.string.day));
            } else if (days > 1) {
                sb.append(days).append(context.getString(R.string.days));
            }
            if (hours != 0) {
                sb.append(hours).append(context.getString(R.string.hour));
            }
            if (minutes != 0) {
                sb.append(minutes).append(context.getString(R.string.minute));
            }
            ret = sb.toString();
        } else {
            ret = context.getResources().getString(R.string.noreminder);
        }
        return ret;
    }

    /**
     * The window starts 24 hours after today's local midnight and ends 48 hours after it,
     * inclusive at both ends. A time exactly at midnight+48h therefore still returns true.
     */
    public static boolean isTomorrow(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeStart = calendar.getTimeInMillis();
        long timeEnd = 24 * 60 * 60 * 1000 + timeStart;
        long timeEnd2 = 48 * 60 * 60 * 1000 + timeStart;
        if (time >= timeEnd && time <= timeEnd2) {
            return true;
        } else {
            return false;
        }
    }

    public static void showAlarmChoiceDialog(final Context context,
            final Conversation conversation,
            final MessageHeaderCallbacks callbacks, final Folder mFolder) {
        // Shown only for an Activity context that BaseDialog does not report as unable to show.
        if (context instanceof Activity
                && !BaseDialog.isUnableToShow((Activity) context)) {
            View view = View.inflate(context,
                    R.layout.dialog_conversation_alarm, null);
            GridView gridView = (GridView) view.findViewById(R.id.grid_view);
            final BaseDialog dialog = new BaseDialog(context,
                    R.style.CustomDialog);
            // The text array and the image array are parallel. getCount uses the text array, so
            // the image array must have at least as many entries.
            final String[] array = context.getResources().getStringArray(
                    R.array.process_later_grid_text_array);
            final TypedArray ids = context.getResources()
                    .obtainTypedArray(R.array.process_later_grid_img_array);
            BaseAdapter adpter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    View view = View.inflate(context, R.layout.alarm_email_item,
                            null);
                    ImageView img = (ImageView) view
                            .findViewById(R.id.alarm_email_img);
                    TextView txt = (TextView) view
                            .findViewById(R.id.alarm_email_txt);
                    img.setImageDrawable(ids.getDrawable(position));
                    txt.setText(array[position]);
                    return view;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    return array.length;
                }
            };
            gridView.setAdapter(adpter);
            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The grid position goes straight to setTodoEmail, so the order of the
                    // resource arrays must match the case numbers there.
                    setTodoEmail(context, conversation, position, callbacks,
                            mFolder);
                    dialog.dismiss();
                }
            });

            dialog.setCustomView(view);
            dialog.setButtonPanelDismiss();
            dialog.setTitleText(R.string.process_later);
            dialog.show();
        }
    }

    /**
     * Maps a grid position to a processTime. Position 0 uses the preference default, 1 gives -1, 2
     * opens the custom picker and returns, 3 to 7 add 30 minutes, 1 hour, 3 hours, 24 hours and 72
     * hours, and 8 gives 0. The largest preset, 72 h = 259,200,000 ms, still fits in int
     * arithmetic.
     */
    public static void setTodoEmail(Context context, Conversation conversation,
            int position, final MessageHeaderCallbacks callbacks,
            Folder mFolder) {
        long time = 0;
        switch (position) {
            case 0:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_0C");
                time = UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime();
                break;
            case 1:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_0D");
                time = -1;
                break;
            case 2:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_0E");
                showAlarmTimeChoiceDialog(context, conversation, callbacks,
                        mFolder);
                return;
            case 3:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_0F");
                time = 30 * 60 * 1000;
                break;
            case 4:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_10");
                time = 60 * 60 * 1000;
                break;
            case 5:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_11");
                time = 180 * 60 * 1000;
                break;
            case 6:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_12");
                time = 24 * 60 * 60 * 1000;
                break;
            case 7:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_13");
                time = 72 * 60 * 60 * 1000;
                break;
            case 8:
                KingsoftAgent.onEventHappened("WPSMAIL_TODO_14");
                time = 0;
                break;
            default:
                break;
        }
        // Only relative offsets become absolute. For example, position 3 at now = 1,000,000 gives
        // 2,800,000. The markers 0 and -1 stay unchanged, and a default preference of 0 stays 0.
        if (time != 0 && time != -1) {
            time = System.currentTimeMillis() + time;
        }
        // The choice is applied only when the context is MailActivityEmail, since the update goes
        // through its ActivityController.
        if (context instanceof MailActivityEmail) {
            long processTime = time;
            conversation.processTime = processTime;
            // mFolder is dereferenced only when processTime is -1, because of the short-circuit;
            // callers clearing a reminder must pass a folder.
            conversation.localDeleteOnUpdate = processTime == -1
                    && mFolder.isTodoFolder();
            if (callbacks != null) {
                callbacks.onConversationChanged(conversation);
            }
            ActivityController activityController = ((MailActivityEmail) context)
                    .getActivityController();
            activityController.updateConversationProcessTime(
                    ImmutableList.of(conversation), processTime);
            // Position 8 may add an archive prompt, but only when callbacks exist and
            // Utility.isInternational is false.
            if (position == 8 && callbacks != null
                    && !Utility.isInternational(context)) {
                Utils.showArchiveDialog(context, activityController,
                        callbacks.getFragment());
            }
        }
    }

    private static void showAlarmTimeChoiceDialog(final Context context,
            final Conversation conversation,
            final MessageHeaderCallbacks callbacks, final Folder mFolder) {
        final BaseDialog dialog = new BaseDialog(context);
        final View view = View.inflate(context,
                R.layout.lighting_pick_date_view, null);
        final TimePicker picker = (TimePicker) view
                .findViewById(R.id.time_picker);
        picker.setDayVisibility(View.VISIBLE);
        // A one-element array lets the anonymous listener write the chosen time into a captured
        // final variable.
        final long[] time = new long[1];
        picker.setOnTimeChangedListener(new OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int dayOfMonth,
                    int hourOfDay, int minute) {
                // The picker values are an offset from the moment of the change, not from
                // confirmation. For example, 1 day, 2 hours and 30 minutes give now + 95,400,000
                // ms.
                time[0] = System.currentTimeMillis() + dayOfMonth * 86400000L
                        + hourOfDay * 3600000L + minute * 60000L;
            }
        });
        dialog.setOnNegativeBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the picker never changed, time[0] stays 0, and confirming only dismisses the
                // dialog.
                if (time[0] > 0 && context instanceof MailActivityEmail) {
                    conversation.processTime = time[0];
                    if (callbacks != null) {
                        callbacks.onConversationChanged(conversation);
                    }
                    ActivityController activityController = ((MailActivityEmail) context)
                            .getActivityController();
                    conversation.localDeleteOnUpdate = (time[0] == -1)
                            && mFolder.isTodoFolder();
                    activityController.updateConversationProcessTime(
                            ImmutableList.of(conversation), time[0]);
                }
                dialog.dismiss();
            }
        });
        dialog.setTitleVisibility(false);
        dialog.setCustomView(view);
        dialog.show();
    }

    /**
     * Handles two kinds of intent. If the intent carries a marshalled NotificationAction, it is
     * rebuilt and passed to NotificationActionUtils for an undo notification and timeout, and the
     * method returns. Otherwise it posts its own undo-style notification for the id string in
     * EXTRA_MESSAGEID.
     */
    public static void createDelayTextAalarm(Context context, long when,
            Intent intent) {
        byte[] notifJson = intent
                .getByteArrayExtra("com.android.mail.extra.EXTRA_NOTIFICATION_ACTION");
        String messageId = "";
        boolean isNotExit = false;
        if (notifJson != null) {
            Parcel p = Parcel.obtain();
            p.unmarshall(notifJson, 0, notifJson.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before createFromParcel reads the bytes.
            p.setDataPosition(0);
            NotificationAction notifAction = NotificationAction.CREATOR
                    .createFromParcel(p, NotificationAction.class
                            .getClassLoader());
            NotificationActionUtils.createUndoNotification(context,
                    notifAction);
            NotificationActionUtils.registerUndoTimeout(context, notifAction);
            isNotExit = true;
            LogUtils.i(TAG, "new Email create delay notification");
        } else {
            messageId = intent.getStringExtra(EXTRA_MESSAGEID);
        }
        if (isNotExit) {
            return;
        }

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_mail);
        mBuilder.setAutoCancel(true);
        PendingIntent cancel;
        // This is the deleteIntent, so swiping the notification away broadcasts ACTION_DELAY_ALARM
        // with the ids. Request code 0 and FLAG_UPDATE_CURRENT mean a single shared PendingIntent
        // whose extras are replaced by the latest ids.
        Intent todoIntent = new Intent(ACTION_DELAY_ALARM);
        todoIntent.setPackage(context.getPackageName());
        todoIntent.putExtra(EXTRA_MESSAGEID, messageId);
        cancel = PendingIntent.getBroadcast(context, 0,
                todoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = mBuilder.build();
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.undo_notification);
        remoteViews.setTextViewText(R.id.description_text,
                getDelayDescription(context));

        // Tapping the notification body broadcasts ACTION_PROCESS_EMAIL with only the ids. This
        // also uses request code 0, but its action differs from the delete intent, so the two do
        // not collide.
        Intent mIntent = new Intent(ACTION_PROCESS_EMAIL);
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra(EXTRA_MESSAGEID, messageId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(
                R.id.status_bar_latest_event_content, pendingIntent);
        notification.contentView = remoteViews;

        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.when = System.currentTimeMillis();
        notification.deleteIntent = cancel;
        int notificationId = (int) System.currentTimeMillis();
        // The new id is recorded before cancelNotifycation runs. That call touches only the ALARM
        // entry, so it removes the reminder notification without touching this one.
        notificationIds.put(DELAY_ALARM, notificationId);
        cancelNotifycation(context);
        mNotificationManager.notify(notificationId, notification);
        // Arms the two-second cancel broadcast. messageId must be non-null here, because
        // setDelayCancelTimer hashes it.
        setDelayCancelTimer(context, messageId);
        LogUtils.i(TAG, "alarm Email create delay notification");
    }

    /**
     * Stops the pending two-second cancel for these ids, then moves processTime to now plus the
     * default offset, using 30 minutes when the preference is 0. For example, now T with a default
     * of 0 gives T + 1,800,000. flagFavorite and flagSeen are also set to 1.
     */
    public static void delayAlarm(Context context, Intent intent) {
        String messageId = intent.getStringExtra(EXTRA_MESSAGEID);

        cancelDelayCancelTimer(context, messageId);
        UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(context);
        ContentValues cv = new ContentValues();
        long delayTime = mailPrefs.getEmailAlarmDefaultTime();
        if (delayTime == 0) {
            delayTime = 30 * 60 * 1000;
        }
        delayTime = System.currentTimeMillis() + delayTime;
        cv.put("processTime", delayTime);
        cv.put("flagFavorite", 1);
        cv.put("flagSeen", 1);
        TodoEmailsUtil.updateAlarmTime(context, cv,
                messageId);
    }

    /**
     * The request code is messageId.hashCode(), so each id string gets its own PendingIntent.
     * cancelDelayCancelTimer must rebuild exactly this action, package and code to match it.
     */
    public static void setDelayCancelTimer(Context context, String messageId) {
        AlarmManager myAlarmManager = (AlarmManager) context
                .getSystemService(context.ALARM_SERVICE);
        Intent oriIntent = new Intent(ACTION_CANCEL_DELAY);
        oriIntent.setPackage(context.getPackageName());
        oriIntent.putExtra(EXTRA_MESSAGEID, messageId);
        PendingIntent dealayIntent = PendingIntent.getBroadcast(context,
                messageId.hashCode(), oriIntent, 0);
        myAlarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + SHOW_TXT_DURATION,
                dealayIntent);
    }

    public static void cancelDelayCancelTimer(Context context, String messageId) {
        // A null or empty id has no timer to match, so nothing is cancelled.
        if (!TextUtils.isEmpty(messageId)) {
            AlarmManager myAlarmManager = (AlarmManager) context
                    .getSystemService(context.ALARM_SERVICE);
            Intent oriIntent = new Intent(ACTION_CANCEL_DELAY);
            oriIntent.setPackage(context.getPackageName());
            oriIntent.putExtra(EXTRA_MESSAGEID, messageId);
            PendingIntent dealayIntent = PendingIntent.getBroadcast(context,
                    messageId.hashCode(), oriIntent, 0);
            myAlarmManager.cancel(dealayIntent);
        }
    }

    /**
     * Describes the default delay in its largest whole unit: days when at least one day, otherwise
     * hours when at least one hour, otherwise minutes. A value of 0 is treated as 30 minutes. For
     * example, 5,400,000 ms (90 minutes) gives "1" plus the hour text.
     */
    public static String getDelayDescription(Context context) {
        UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(context);
        long delayTime = mailPrefs.getEmailAlarmDefaultTime();
        final Resources r = context.getResources();
        String time;
        // The day count is taken before the zero default is applied; 0 gives 0 days either way.
        int day = (int) (delayTime / (24 * 60 * 60 * 1000));
        if (delayTime == 0) {
            delayTime = 30 * 60 * 1000;
        }
        if (day > 0) {
            time = day + r.getString(R.string.days);
        } else {
            int hour = (int) (delayTime / (60 * 60 * 1000));
            if (hour > 0) {
                time = hour + r.getString(R.string.hour);
            } else {
                int minute = (int) (delayTime / (60 * 1000));
                time = minute + r.getString(R.string.minute);
            }
        }
        return context.getResources().getString(
                R.string.delay_alarm_description, time);
    }

    /**
     * Cancels the delay notification recorded under DELAY_ALARM, leaving its map entry in place,
     * and then applies the same update as delayAlarm.
     */
    public static void delayAlarmManual(Context context, Intent intent) {
        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
        Integer delayId = notificationIds.get(DELAY_ALARM);
        if (delayId != null) {
            mNotificationManager.cancel(delayId);
        }
        delayAlarm(context, intent);
    }
}
