package com.velberia.mail.image;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.velberia.email.R;

import java.io.File;

/**
 * Tells the user that the long image of a message has been saved; tapping the notification
 * offers to share the image.
 */
public class ShareImageNotification {
    private static final String CHANNEL_ID = "mail_status";
    private static final int NOTIFICATION_ID = 0x5348;

    public static void showShareNotification(String filePath, Context context) {
        final NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        final File file = new File(filePath);
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        final String title = context.getString(R.string.dialog_share_to);
        final Intent chooser = Intent.createChooser(share, title);
        final PendingIntent pending = PendingIntent.getActivity(context, 0, chooser,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.stat_notify_email)
                .setContentTitle(title)
                .setContentText(file.getName())
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
