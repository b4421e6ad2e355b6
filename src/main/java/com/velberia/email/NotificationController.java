package com.velberia.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.velberia.email.activity.setup.ChangePWActivity;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.filemanager.remote.common.Client;

/**
 * The mail core's status notifications: sign-in and sync errors of an account, sends that timed
 * out, the progress of encrypted mail and of uploads to a cloud drive.
 */
public class NotificationController {
    private static final String CHANNEL_ID = "mail_status";
    /** Notification ids: a kind in the high bits, the account, message or client in the low ones. */
    private static final int ID_LOGIN_FAILED = 0x10000000;
    private static final int ID_SYNC_ERROR = 0x20000000;
    private static final int ID_ENCRYPT = 0x40000000;
    private static final int ID_UPLOAD = 0x50000000;
    private static final int ID_MASK = 0x0fffffff;

    /** Results of an encrypted send, as MailEncryptUtils counts them. */
    private static final int ENCRYPTING = 1;
    private static final int ENCRYPT_SUCCESS = 2;
    private static final int ENCRYPT_FAIL_NETWORK_ERROR = -2;

    private static NotificationController sInstance;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private NotificationController(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private static int id(int kind, long key) {
        return kind | (int) (key & ID_MASK);
    }

    private Notification.Builder builder(String title, String text) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext);
        builder.setSmallIcon(R.drawable.stat_notify_email)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis());
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    private String accountTitle(long accountId) {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        if (account == null) {
            return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        }
        return account.mEmailAddress;
    }

    /** Tapping opens Change password for the account, as the toast bar's login tip does. */
    private Notification.Builder changePassword(Notification.Builder builder, long accountId) {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        if (account != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, id(ID_LOGIN_FAILED, accountId),
                    ChangePWActivity.actionCPWA(mContext, account, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    // ------------------------------------------------------------------ account errors

    /**
     * The account's server refused the password; tapping opens Change password.
     */
    public void showLoginFailedNotification(long accountId, MessagingException exception, String message) {
        String text = !TextUtils.isEmpty(message) ? message
                : mContext.getString(R.string.account_setup_failed_dlg_auth_message);
        mNotificationManager.notify(id(ID_LOGIN_FAILED, accountId),
                changePassword(builder(accountTitle(accountId), text), accountId).setAutoCancel(true).build());
    }

    public void notifyAuthError(long accountId) {
        showLoginFailedNotification(accountId, null, null);
    }

    public void cancelLoginFailedNotification(long accountId) {
        mNotificationManager.cancel(id(ID_LOGIN_FAILED, accountId));
    }

    /** A sync's error; for a refused password (a pull's login failure) tapping opens Change password. */
    public void showSyncErrorNotification(long accountId, MessagingException exception, String message) {
        String text = !TextUtils.isEmpty(message) ? message
                : exception != null && !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage()
                : mContext.getString(R.string.send_failed);
        Notification.Builder builder = builder(accountTitle(accountId), text);
        if (exception != null && exception.getErrorCode() == MessagingException.AUTHENTICATION_FAILED) {
            changePassword(builder, accountId);
        }
        mNotificationManager.notify(id(ID_SYNC_ERROR, accountId), builder.setAutoCancel(true).build());
    }

    public void cancelSyncErrorNotification(long accountId) {
        mNotificationManager.cancel(id(ID_SYNC_ERROR, accountId));
    }

    /** Clears every error notification of the account. */
    public void cancelNotification(long accountId) {
        cancelLoginFailedNotification(accountId);
        cancelSyncErrorNotification(accountId);
    }

    public static void cancelNotifications(Context context, Account account) {
        if (account != null) {
            getInstance(context).cancelNotification(account.mId);
        }
    }

    // ------------------------------------------------------------------ sending

    /**
     * A message stayed in the outbox too long. Posted under the caller's id, the one that
     * MailSendFailHandler.cancelSendingNotification takes away when the message is sent.
     */
    public void showSendTimeOutNotification(long accountId, int messageHash, long mailboxId) {
        mNotificationManager.notify(messageHash,
                builder(accountTitle(accountId), mContext.getString(R.string.send_failed)).setAutoCancel(true).build());
    }

    /**
     * The state of an encrypted message being sent: 1 encrypting, 2 encrypted and sending,
     * -2 failed for the network, other values failed.
     */
    public void showEncryptNotification(String subject, int result, long messageId, long accountId, long mailboxId) {
        String text;
        boolean ongoing = false;
        if (result == ENCRYPTING) {
            text = mContext.getString(R.string.encrypt_email_dialog_progress_message);
            ongoing = true;
        } else if (result == ENCRYPT_SUCCESS) {
            text = mContext.getString(R.string.mail_is_sending);
        } else if (result == ENCRYPT_FAIL_NETWORK_ERROR) {
            text = mContext.getString(R.string.encrypt_email_notification_failed_network_error);
        } else {
            text = mContext.getString(R.string.send_failed);
        }
        Notification.Builder builder = builder(TextUtils.isEmpty(subject) ? accountTitle(accountId) : subject, text)
                .setOngoing(ongoing).setAutoCancel(!ongoing);
        if (ongoing) {
            builder.setProgress(0, 0, true);
        }
        mNotificationManager.notify(id(ID_ENCRYPT, messageId), builder.build());
    }

    public void updateEncryptProgress(String subject, int result, long messageId, long accountId, long mailboxId) {
        showEncryptNotification(subject, result, messageId, accountId, mailboxId);
    }

    // ------------------------------------------------------------------ uploads

    public void showRemoteFileUploadProgress(int progress, String fileName, Client client) {
        Notification notification = builder(fileName, progress + "%")
                .setOngoing(true)
                .setProgress(100, progress, false)
                .build();
        mNotificationManager.notify(id(ID_UPLOAD, client.ordinal()), notification);
    }

    public void stopRemoteFileUploadProgress(Client client) {
        mNotificationManager.cancel(id(ID_UPLOAD, client.ordinal()));
    }
}
