package com.velberia.mail.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * The actions of a new-mail notification (delete, archive, mark read ...) and the notice that
 * stands in for a notification while its action can still be undone.
 */
public class NotificationActionUtils {
    /** How long an action can be undone. */
    private static final long UNDO_TIMEOUT_MILLIS = 10 * 1000L;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final SparseArray<Runnable> sTimers = new SparseArray<Runnable>();

    public enum NotificationActionType {
        ARCHIVE_REMOVE_LABEL("archive"),
        DELETE("delete"),
        MARK_READ("mark_read"),
        MARK_READ_ALL("mark_read_all"),
        MARK_ALARM("mark_alarm");

        private final String mActionName;

        NotificationActionType(String actionName) {
            mActionName = actionName;
        }

        /** The name a folder's notification settings keep for the action. */
        public String getActionName() {
            return mActionName;
        }
    }

    /** An action taken from a notification, as it travels in an intent (marshalled). */
    public static class NotificationAction implements Parcelable {
        private final NotificationActionType mActionType;
        private final Account mAccount;
        private final Conversation mConversation;
        private final Folder mFolder;
        private final long mMessageId;
        private final int mNotificationId;
        private final long mWhen;

        public NotificationAction(NotificationActionType actionType, Account account,
                Conversation conversation, Folder folder, long messageId, int notificationId,
                long when) {
            mActionType = actionType;
            mAccount = account;
            mConversation = conversation;
            mFolder = folder;
            mMessageId = messageId;
            mNotificationId = notificationId;
            mWhen = when;
        }

        private NotificationAction(Parcel in, ClassLoader loader) {
            mActionType = NotificationActionType.values()[in.readInt()];
            mAccount = in.readParcelable(loader);
            mConversation = in.readParcelable(loader);
            mFolder = in.readParcelable(loader);
            mMessageId = in.readLong();
            mNotificationId = in.readInt();
            mWhen = in.readLong();
        }

        public NotificationActionType getNotificationActionType() {
            return mActionType;
        }

        public Account getAccount() {
            return mAccount;
        }

        public Conversation getConversation() {
            return mConversation;
        }

        public Folder getFolder() {
            return mFolder;
        }

        public long getMessageId() {
            return mMessageId;
        }

        public int getNotificationId() {
            return mNotificationId;
        }

        public long getWhen() {
            return mWhen;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(mActionType.ordinal());
            out.writeParcelable(mAccount, 0);
            out.writeParcelable(mConversation, 0);
            out.writeParcelable(mFolder, 0);
            out.writeLong(mMessageId);
            out.writeInt(mNotificationId);
            out.writeLong(mWhen);
        }

        public static final Parcelable.ClassLoaderCreator<NotificationAction> CREATOR =
                new Parcelable.ClassLoaderCreator<NotificationAction>() {
                    @Override
                    public NotificationAction createFromParcel(Parcel in) {
                        return new NotificationAction(in, NotificationAction.class.getClassLoader());
                    }

                    @Override
                    public NotificationAction createFromParcel(Parcel in, ClassLoader loader) {
                        return new NotificationAction(in, loader);
                    }

                    @Override
                    public NotificationAction[] newArray(int size) {
                        return new NotificationAction[size];
                    }
                };
    }

    private NotificationActionUtils() {
    }

    private static void notify(Context context, NotificationAction action, boolean ongoing) {
        final Conversation conversation = action.getConversation();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.stat_notify_email);
        builder.setWhen(action.getWhen());
        builder.setAutoCancel(!ongoing);
        builder.setOngoing(ongoing);
        if (conversation != null) {
            builder.setContentTitle(conversation.subject);
            builder.setContentText(conversation.snippet);
        }
        final NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(action.getNotificationId(), builder.build());
    }

    /** Shows, in place of the mail's notification, the notice that its action can be undone. */
    public static void createUndoNotification(Context context, NotificationAction action) {
        notify(context, action, true);
    }

    /** Shows the mail's notification again, once its postponement is over. */
    public static void createDelayNotification(Context context, NotificationAction action) {
        notify(context, action, false);
    }

    /** Takes the undo notice away once the action can no longer be undone. */
    public static void registerUndoTimeout(final Context context, final NotificationAction action) {
        cancelActionTimer(context, action);
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (sTimers) {
                    sTimers.remove(action.getNotificationId());
                }
                final NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(action.getNotificationId());
            }
        };
        synchronized (sTimers) {
            sTimers.put(action.getNotificationId(), timeout);
        }
        sHandler.postDelayed(timeout, UNDO_TIMEOUT_MILLIS);
    }

    public static void cancelActionTimer(Context context, NotificationAction action) {
        final Runnable timer;
        synchronized (sTimers) {
            timer = sTimers.get(action.getNotificationId());
            sTimers.remove(action.getNotificationId());
        }
        if (timer != null) {
            sHandler.removeCallbacks(timer);
        }
    }
}
