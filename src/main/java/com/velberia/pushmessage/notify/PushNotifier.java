/*
 * Bridges push-channel callbacks to the app's UI: plain messages become toasts, custom messages
 * open a dialog activity, and transmitted messages become system notifications.
 * dispatchNotification passes through a chain of gates (account sync, provider load, ad and
 * notification settings, an optional no-account block) and returns silently at the first one that
 * fails. Only after all the gates pass does it build a one-shot PendingIntent and post the
 * notification. getType hands out ids from a static counter shared by all instances, while
 * register and createIntent do nothing.
 */
package com.velberia.pushmessage.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.pushmessage.NotifyDialogActivity;
import com.velberia.pushmessage.NotifyService;
import com.velberia.notification.PushRouter;
import com.velberia.wpsaccount.account.AccountManager2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import org.json.JSONObject;

public class PushNotifier implements PushRouter {
    /**
     * Shared by every instance. getType decrements it before returning, so the first call yields
     * -2, then -3, and so on, giving distinct negative values within one process run.
     */
    private static int nextId = -1;

    @Override
    public void handleMessage(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }

    @Override
    public void showNotification(Context context, int type, boolean hasCustom, String customTitle,
            String content, String url, String ok, String cancel) {

        // Non-custom messages are dropped here and nothing is shown.
        if (!hasCustom) {
            return;
        }
        Intent intent = new Intent();
        // The dialog activity is addressed by explicit class name within this package, so the
        // intent cannot resolve to another app's component.
        intent.setClassName(context.getPackageName(), getDialogActivityName());
        // The short extra keys tp, ti, ct, url, ok and cancel must match the keys the dialog
        // activity reads.
        intent.putExtra("tp", type);
        intent.putExtra("ti", customTitle);
        intent.putExtra("ct", content);
        intent.putExtra("url", url);
        intent.putExtra("ok", ok);
        intent.putExtra("cancel", cancel);
        // NEW_TASK is required because the caller's context need not be an Activity. NO_HISTORY
        // keeps the dialog out of the back stack once the user leaves it, and SINGLE_TOP reuses an
        // instance already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(intent);
    }

    @Override
    public void dispatchNotification(Context context, String title, String message, boolean sound,
            boolean vibrate, boolean lights, String imgUri, Intent intent, boolean isActivity,
            int notifyId) {

        LogUtils.i("InfoImpl", "received a Transmission message,should show notification");
        // Each gate below returns early and posts nothing. The log lines record which gate blocked
        // the message, except the notification-permission check, which returns without logging.
        if (!AccountManager2.getInstance().isSynced()) {
            LogUtils.i("InfoImpl",
                    "notification was blocked WPSAccountManager isLoadComplete=false");
            return;
        }
        if (!MailAppProvider.getInstance().isFullyLoaded()) {
            LogUtils.i("InfoImpl",
                    "notification was blocked because MailAppProvider isFullyLoaded=false");
            return;
        }
        if (!MailUtils.shouldShowMainAds(context)) {
            LogUtils.i("InfoImpl",
                    "notification was blocked because MailAppProvider isOpenADFunc=false");
            return;
        }
        if (!MailUtils.isNotificationAllowed(context)) {
            return;
        }
        // Senders opt in to this suppression through the BLOCK_WHEN_NO_ACCOUNT boolean extra,
        // which defaults to false when absent. It only blocks when zero accounts are configured.
        if (intent.getBooleanExtra("BLOCK_WHEN_NO_ACCOUNT", false)
                && AccountUtils.getAccounts(context).length == 0) {
            LogUtils.i("InfoImpl",
                    "blocked notify, because there is no account by setting in intent");
            return;
        }
        // Stamps the dispatch time into the caller's own intent object, so the caller sees the
        // added extra. Readers must use this exact key.
        intent.putExtra("nofity_message_id", System.currentTimeMillis());
        // notifyId doubles as the PendingIntent request code, so two dispatches with the same id
        // and an equal intent share one PendingIntent. UPDATE_CURRENT replaces its extras with
        // this intent's, ONE_SHOT lets it fire once, and IMMUTABLE stops the receiver from
        // altering it. isActivity decides whether a tap starts an activity or a service.
        PendingIntent pendingIntent = isActivity ? PendingIntent.getActivity(context, notifyId,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(context, notifyId, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager noti = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Auto-cancel removes the notification when tapped. The mail small icon set here is
        // replaced below only when an image loads.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context).setContentTitle(title).setContentText(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.stat_notify_email).setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        if (!TextUtils.isEmpty(imgUri)) {
            Resources resources = context.getResources();
            // The image is decoded at the platform's large-icon dimensions rather than its full
            // size.
            int width = resources
                    .getDimensionPixelOffset(android.R.dimen.notification_large_icon_width);
            int height = resources
                    .getDimensionPixelOffset(android.R.dimen.notification_large_icon_height);
            Bitmap bitmap;
            // loadImageSync blocks the calling thread until the load finishes. When it yields
            // null, the plain notification built above is used unchanged.
            bitmap = ImageLoader.getInstance().loadImageSync(imgUri, new ImageSize(width, height));

            if (bitmap != null) {
                // The small icon is chosen by a case-insensitive match of the intent's pkg extra
                // against four package names. A null or unmatched value keeps the drawable
                // assigned on the next line.
                String pkgName = intent.getStringExtra("pkg");
                int image = R.drawable.ic_jingdong;
                if ("com.taobao.taobao".equalsIgnoreCase(pkgName)) {
                    image = R.drawable.ic_taobao;
                } else if ("com.tmall.wireless".equalsIgnoreCase(pkgName)) {
                    image = R.drawable.ic_tmall;
                } else if ("com.jingdong.app.mall".equalsIgnoreCase(pkgName)) {
                    image = R.drawable.ic_jingdong;
                } else if ("com.dangdang.buy2".equalsIgnoreCase(pkgName)) {
                    image = R.drawable.ic_dangdang;
                }
                notificationBuilder.setSmallIcon(image);

                // With a bitmap, the standard layout is replaced by a custom content view showing
                // the image, the title and the message.
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.custom_notification);
                views.setImageViewBitmap(R.id.notification_iv_portrait, bitmap);
                views.setTextViewText(R.id.notification_tv_title, title);
                views.setTextViewText(R.id.notification_tv_calories, message);
                notificationBuilder.setCustomContentView(views);
            } else {
                LogUtils.w("InfoImpl", "load image failed");
            }
        }
        // Defaults are ORed into the built notification rather than set on the builder, so each
        // enabled flag adds to whatever defaults the builder produced.
        Notification notification = notificationBuilder.build();
        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        // Posting again with an existing notifyId replaces that notification instead of adding
        // another.
        noti.notify(notifyId, notification);
    }

    @Override
    public String getChannelName() {
        // The channel name is the fully qualified class name of NotifyService.
        return NotifyService.class.getName();
    }

    @Override
    public void register(final Context context) {
    }

    @Override
    public Intent createIntent(Context context, JSONObject noti) {
        return null;
    }

    @Override
    public int getType() {
        --nextId;
        return nextId;
    }

    private String getDialogActivityName() {
        return NotifyDialogActivity.class.getName();
    }
}
