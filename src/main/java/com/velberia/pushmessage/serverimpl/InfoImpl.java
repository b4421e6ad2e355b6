/*
 * Implements the push layer's display callbacks: a toast, a dialog activity launch, system
 * notifications, and the class names and notification ids that layer asks for. showNotify runs a
 * chain of gates and returns silently if any fails. Otherwise it stamps the intent with a
 * timestamp, wraps it in a one-shot PendingIntent for an activity or a service, and builds a
 * notification. If an icon URL loads synchronously, it swaps in a custom layout whose small icon
 * is chosen by the intent's "pkg" extra. Sound, vibration and lights are OR-ed into the built
 * notification's defaults, and getNextNotifyId counts down through a static counter shared by all
 * instances.
 */
package com.velberia.pushmessage.serverimpl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velberia.email.R;
import com.velberia.email.provider.Utilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.pushmessage.NotifyDialogActivity;
import com.velberia.pushmessage.NotifyService;
import com.velberia.pushserver.serverinter.InfoInterface;
import com.velberia.wpsaccount.account.AccountManager2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import org.json.JSONObject;

public class InfoImpl implements InfoInterface {
	private static final String TAG                              = "InfoImpl";
    /**
     * Intent extra key; when it is true in the notification intent, showNotify drops the
     * notification if the account list is empty.
     */
    public static final String INTENT_FLAG_BLOCK_WHEN_NO_ACCOUNT = "BLOCK_WHEN_NO_ACCOUNT";
    /**
     * Package names compared case-insensitively with the intent's "pkg" extra to pick the small
     * icon used with the custom layout.
     */
    private static final String PKG_TAOBAO                       = "com.taobao.taobao";
    private static final String PKG_TMALL                        = "com.tmall.wireless";
    private static final String PKG_JINGDONG                     = "com.jingdong.app.mall";
    private static final String PKG_DANGDANG                     = "com.dangdang.buy2";

    /**
     * Static, so all instances share it; getNextNotifyId decrements before returning, so the first
     * call returns -2, the next -3, and so on.
     */
    private static int NOTIFICATION_ID_MIPUSH = -1;
	
	@Override
	public void showToast(Context context, String info) {
		Utility.showToast(context, info);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void showDialog(Context context, int tp, boolean isActivity,
			final String ti, final String ct, String url, String ok,
			String cancel) {
		// Only the activity form is handled, and with isActivity false nothing is shown; the
		// extras are keyed by the parameter names.
		if (isActivity) {
			Intent intentActivity = new Intent();
			intentActivity.setClassName(context.getPackageName(),
					getDialogActivityClassName());
			intentActivity.putExtra("tp", tp);
			intentActivity.putExtra("ti", ti);
			intentActivity.putExtra("ct", ct);
			intentActivity.putExtra("url", url);
			intentActivity.putExtra("ok", ok);
			intentActivity.putExtra("cancel", cancel);
			// NEW_TASK lets a non-Activity context start the activity, NO_HISTORY keeps the dialog
			// out of the back stack once it is left, and SINGLE_TOP reuses an instance already on
			// top.
			intentActivity
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intentActivity);
		}
	}

	@Override
	public void showNotify(Context context, String title, String content,
			boolean isPlaySound, boolean isVibrate, boolean isLight,String icon, Intent intent,
			boolean isActivityIntent, int requestCode) {

        LogUtils.i(TAG,"received a Transmission message,should show notification");
        // The gates are checked in order, and the first failure returns with no notification;
        // every gate except isOpenGT logs a line first.
        if (!AccountManager2.getInstance().isSynced()) {
            LogUtils.i(TAG,"notification was blocked WPSAccountManager isLoadComplete=false");
            return;
        }
        if (!MailAppProvider.getInstance().isFullyLoaded()) {
            LogUtils.i(TAG,"notification was blocked because MailAppProvider isFullyLoaded=false");
            return;
        }
        if (!Utilities.isOpenADFunc(context)) {
            LogUtils.i(TAG,"notification was blocked because MailAppProvider isOpenADFunc=false");
            return;
        }
        if (!Utilities.isOpenGT(context)) {
            return;
        }
        // The intent must not be null, since reading this extra and later adding one would throw.
        if(intent.getBooleanExtra(INTENT_FLAG_BLOCK_WHEN_NO_ACCOUNT, false)){
            if(AccountUtils.getAccountList(context).size()==0){
                LogUtils.i(TAG,"blocked notify, because there is no account by setting in intent");
                return;
            }
        }
        // The time in milliseconds goes into the extra whose key is spelled "nofity_message_id".
        // FLAG_UPDATE_CURRENT replaces extras on a matching PendingIntent with the same
        // requestCode, and FLAG_ONE_SHOT lets it fire only once.
        long messageId = System.currentTimeMillis();
        intent.putExtra("nofity_message_id", messageId);
        PendingIntent pending;
        if (isActivityIntent) {
            pending = PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pending = PendingIntent.getService(context, requestCode, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // requestCode is also the notification id passed to notify, so a later call with the same
        // requestCode replaces this notification.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title).setContentText(content)
                .setContentIntent(pending).setSmallIcon(R.drawable.stat_notify_email)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // 如果有icon图标，再使用自定义样式的NotificationCompat
        if (!TextUtils.isEmpty(icon)) {
            // loadImageSync blocks the calling thread until the image is fetched and decoded, and
            // is sized to the system large-icon dimensions. A null result keeps the plain layout
            // and the email small icon.
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageSize imageSize = new ImageSize(context.getResources()
                    .getDimensionPixelOffset(android.R.dimen.notification_large_icon_width),
                    context.getResources()
                            .getDimensionPixelOffset(android.R.dimen.notification_large_icon_height));
            Bitmap bitmap = imageLoader.loadImageSync(
                    icon, imageSize);
            if (bitmap != null) {
                String pkgName = intent.getStringExtra("pkg");
                // A pkg that is absent or matches none of the constants keeps this default;
                // equalsIgnoreCase on a null pkg returns false, so null lands here too.
                int smallIconResource = R.drawable.ic_jingdong;
                // 设置通知消息的小图标
                if (PKG_TAOBAO.equalsIgnoreCase(pkgName)) {
                    smallIconResource = R.drawable.ic_taobao;
                } else if (PKG_TMALL.equalsIgnoreCase(pkgName)) {
                    smallIconResource = R.drawable.ic_tmall;
                } else if (PKG_JINGDONG.equalsIgnoreCase(pkgName)) {
                    smallIconResource = R.drawable.ic_jingdong;
                } else if (PKG_DANGDANG.equalsIgnoreCase(pkgName)) {
                    smallIconResource = R.drawable.ic_dangdang;
                }
                builder.setSmallIcon(smallIconResource);
                // 采用自定义通知样式布局
                RemoteViews remoteViews = new RemoteViews(context
                        .getPackageName(), R.layout.custom_notification);
                remoteViews.setImageViewBitmap(R.id.notification_iv_portrait,bitmap);
                // 标题
                remoteViews.setTextViewText(
                        R.id.notification_tv_title, title);
                // 内容
                remoteViews.setTextViewText(
                        R.id.notification_tv_calories, content);
                // The custom view replaces the standard content layout, but the title and text set
                // on the builder stay as well.
                builder.setCustomContentView(remoteViews);
            } else {
                LogUtils.w(TAG,"load image failed");
            }
        }
        // Defaults are OR-ed onto the built Notification, so each flag adds to whatever the
        // builder set rather than replacing it.
        Notification nt = builder.build();
        if (isPlaySound) {
            nt.defaults |= Notification.DEFAULT_SOUND;
        }
        if (isVibrate) {
            nt.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (isLight) {
            nt.defaults |= Notification.DEFAULT_LIGHTS;
        }
        nm.notify(requestCode, nt);
	}

	@Override
	public String getServiceClassName() {
		return NotifyService.class.getName();
	}

	@Override
	public int getNextNotifyId() {
        NOTIFICATION_ID_MIPUSH--;
        return NOTIFICATION_ID_MIPUSH;
    }

	private String getDialogActivityClassName() {
		return NotifyDialogActivity.class.getName();
	}

    @Override
    public void showToastBar(Context context) {
        // The context is not used; the call only sends the broadcast through ToastBarUtils.
        ToastBarUtils.sendClearContactsBroadcast();
    }

    @Override
    public Intent getCircleIntent(Context context,JSONObject jsonObject) {
        return null;
    }
}
