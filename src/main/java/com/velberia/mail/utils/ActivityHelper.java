package com.velberia.mail.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.velberia.email.NotificationController;
import com.velberia.email.R;

/**
 * Small helpers for the list screens and their notifications.
 */
public class ActivityHelper {

    /**
     * The bitmap of a drawable resource, e.g. the launcher icon shown large in a notification.
     */
    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap getLargeIcon(Context context, int resId) {
        return getBitmap(context, resId);
    }

    public static Bitmap getLauncherIcon(Context context, int resId) {
        return getBitmap(context, resId);
    }

    /**
     * For the screens that remind by notification (bills, trips, meetings): tells the user when
     * the app's notifications are turned off.
     */
    public static void setup(Activity activity) {
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            Toast.makeText(activity, R.string.notifications_off_reminders, Toast.LENGTH_LONG).show();
        }
    }

    public static void setupActivity(Activity activity) {
        setup(activity);
    }

    /**
     * A message of the account could not be sent: the error is shown in the notification bar,
     * after the last attempt as before it.
     */
    public static void showSendFailure(Context context, long accountId, String error, boolean lastAttempt) {
        NotificationController.getInstance(context).showSyncErrorNotification(accountId, null, error);
    }
}
