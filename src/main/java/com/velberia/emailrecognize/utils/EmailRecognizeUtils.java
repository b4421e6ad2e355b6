/*
 * Recognizes hotel, train and flight bookings in email and turns them into reminders. parseEmail
 * hands a sender domain and a body to ParseEmailManager and tags the result with a FROM_ category.
 * Stored results from the billParseResult column are rebuilt into Hotel, Train and Air lists.
 * queryRecognizeRemindTime and setRecognizeAlarm arm one exact alarm per booking date. When an
 * alarm fires, dealRecognizeNotification posts a notification through initRemindNotification, with
 * intents that open EmailRecognizeActivity or start the cancel service. The remaining helpers
 * format dates, money and names for display, extract verification codes, and lazily build two
 * shared image-loader objects.
 */
package com.velberia.emailrecognize.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.xy.sms.sdk.Iservice.ParseUtilCommon;
import cn.com.xy.sms.util.ParseEmailManager;

import com.android.emailcommon.provider.BankBill2;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.model.Air;
import com.velberia.emailrecognize.model.Hotel;
import com.velberia.emailrecognize.model.Train;
import com.velberia.emailrecognize.view.EmailRecognizeActivity;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.optimize.battery.SilenceManager;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.providers.Address;
import com.velberia.mail.utils.ActivityHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only state is the two lazily created image-loader objects below,
 * which are built on first use and then reused.
 */
public class EmailRecognizeUtils {

    /**
     * Category codes are stored under FROM_WHICH by parseEmail and drive the switches in this
     * class; for any other value the switches do nothing.
     */
    public static final int FROM_HOTEL = 0;

    public static final int FROM_TRAIN = 1;

    public static final int FROM_AIR = 2;

    public static final int FROM_BANK_BILL = 3;

    public final static int FROM_UNKNOWN = -1;

    /**
     * Key under which parseEmail adds the category code to the parser's map before wrapping it as
     * JSON.
     */
    public final static String FROM_WHICH = "from_which";

    /**
     * Extra set to true by startCardList so the opened activity can tell that it was launched from
     * a reminder notification.
     */
    public final static String IS_FROM_NOTIFICATION = "is_from_notification";

    public final static String SEARCH_MAILBOX_SERVER_ID = "__search_mailbox__";

    private static final String TAG = "EmailRecognizeUtils";

    /**
     * Built on the first call to getTicketIconDisplayOption and returned unchanged afterwards.
     */
    private static DisplayImageOptions displayImageOptionsForTicketIcon;

    /**
     * Built on the first call to getImageLoadingListener; one listener instance is shared by every
     * load that passes it.
     */
    private static ImageLoadingListener imageLoadingListener;

    /**
     * Caches in memory and on disk, and decodes as RGB_565 (2 bytes per pixel, no alpha).
     * resetViewBeforeLoading clears a recycled ImageView so it doesn't show a previous icon. The
     * decode options are read only at this first build, so later changes to the icon dimensions
     * are not picked up.
     */
    public static DisplayImageOptions getTicketIconDisplayOption() {
        if (displayImageOptionsForTicketIcon != null) {
            return displayImageOptionsForTicketIcon;
        }
        displayImageOptionsForTicketIcon =
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .resetViewBeforeLoading(true).decodingOptions(getIconBitmapDecodeOption())
                        .build();

        return displayImageOptionsForTicketIcon;
    }

    /**
     * Of the four callbacks, only a failed load does anything; start, completion and cancellation
     * are ignored.
     */
    public static ImageLoadingListener getImageLoadingListener() {
        if (imageLoadingListener != null)
            return imageLoadingListener;

        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the same view is reloaded with a fixed fallback icon and the same
                // options. A null listener is passed, so a failure of the fallback does not
                // re-enter this handler. The cast requires the view to be an ImageView.
                if (view != null) {
                    ImageLoader.getInstance().displayImage(
                            "http://icons.example/default_ticket_icon.png",
                            (ImageView) view, getTicketIconDisplayOption(), null);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
        return imageLoadingListener;
    }

    /**
     * Returns a new Options each call. It reads the icon size from the application's resources, so
     * it needs no Context parameter. The cast truncates getDimension's pixel value, so for example
     * 40.7 becomes 40.
     */
    public static BitmapFactory.Options getIconBitmapDecodeOption() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Resources resources = EmailApplication.getInstance().getApplicationContext().getResources();
        int width = (int) resources.getDimension(R.dimen.bank_bill_icon_width);
        int height = (int) resources.getDimension(R.dimen.bank_bill_icon_height);
        options.outWidth = width;
        options.outHeight = height;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    public static void ensureImageLoader(Context context) {
        AdvertisementAddressLoader.ensureImageLoader(context);
    }

    /**
     * Returns the domain unchanged when the parser allows a known scene for it, otherwise null;
     * parseEmail skips parsing on that null.
     */
    public static String getEmailService(String fromDomain) {
        if (!isEmailCanParse(fromDomain))
            return null;
        return fromDomain;
    }

    /**
     * Returns null when the body or domain is empty, the parser returns no map or no title_num,
     * the scene prefix is unknown, or any exception is thrown. Otherwise it returns the parser's
     * map as JSON with FROM_WHICH added.
     */
    public static JSONObject parseEmail(Context context, String from, String body, long received) {
        JSONObject jsonObject = null;
        String fromDomain = getEmailService(from);
        if (!ParseUtilCommon.isNull(body) && !ParseUtilCommon.isNull(fromDomain)) {
            try {
                HashMap<String, String> args = new HashMap<String, String>();
                // Train.TWO_DAYS_MILLIS is subtracted from the received time before it is
                // passed as msgTime.
                args.put("msgTime", String.valueOf(received - Train.TWO_DAYS_MILLIS));
                Map<String, Object> result = ParseEmailManager.parseEmailToMap(context,
                        fromDomain, body, args);
                // title_num is cast to String; any other type throws ClassCastException, which the
                // catch below turns into a null result.
                if (result != null && result.get("title_num") != null) {
                    int fromWhich = getFromWhichBySceneID((String) result.get("title_num"));
                    if (fromWhich != -1) {
                        // The category is stored in the map before wrapping, so the JSON stored
                        // for the message carries its type with it.
                        result.put(FROM_WHICH, fromWhich);
                        jsonObject = new JSONObject(result);
                    }

                }
            } catch (Exception e) {
                // Every exception is swallowed here, so callers only ever see a null result.
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Maps exactly the text "null" to an empty string; the match is case-sensitive, so "NULL"
     * passes through. Null, empty and all other values are returned unchanged.
     */
    public static String filterParseResult(String value) {
        if (!TextUtils.isEmpty(value) && value.equals("null")) {
            return "";
        }

        return value;
    }

    /**
     * Matches by prefix, with the first matching branch winning. For example, a scene ID beginning
     * "05001" gives FROM_AIR, and anything matching no prefix gives FROM_UNKNOWN.
     */
    private static int getFromWhichBySceneID(String sceneID) {
        int fromWhich = FROM_UNKNOWN;

        if (sceneID.startsWith("05015")) {// 预订酒店
            fromWhich = FROM_HOTEL;
        } else if (sceneID.startsWith("05008") || sceneID.startsWith("05010") || sceneID.startsWith("05037") || sceneID.startsWith("05051")) {
            fromWhich = FROM_TRAIN;
        }else if ( sceneID.startsWith("05001")){
            fromWhich = FROM_AIR;
        }
        return fromWhich;
    }

    /**
     * Builds SQL selections for the message-body table. Rows whose billRemindTime is -2 (set by
     * resetRecognizeRemindTime) are skipped. billFlags is masked with 14336, which is 0x3800, the
     * same mask dealRecognizeNotification uses, and compared with 2048, 4096 or 6144 for hotel,
     * train or air. Any other category gives an empty string.
     */
    private static String getQueryParam(int fromWhich) {
        String queryParam = "";
        switch (fromWhich) {
            case FROM_HOTEL:// 预订酒店

                queryParam = "billRemindTime<>-2 AND (billFlags&14336)=2048";
                break;
            case FROM_TRAIN:

                queryParam = "billRemindTime<>-2 AND (billFlags&14336)=4096";
                break;
            case FROM_AIR:
                queryParam = "billRemindTime<>-2 AND (billFlags&14336)=6144";
                break;

            default:
                break;
        }
        return queryParam;

    }

    /**
     * All three categories read the same isAutoRemind preference, and any other value returns
     * false.
     */
    private static boolean isRemindSwitchOn(Context context, int fromWhich) {
        boolean isRemindSwitchOn = false;
        switch (fromWhich) {
            case FROM_HOTEL:// 酒店的开关与火车票共用同一个
                isRemindSwitchOn = EmailRecognizePreference.get(context).isAutoRemind();
                break;
            case FROM_TRAIN:
                isRemindSwitchOn = EmailRecognizePreference.get(context).isAutoRemind();
                break;
            case FROM_AIR:
                isRemindSwitchOn = EmailRecognizePreference.get(context).isAutoRemind();
                break;
            default:
                break;
        }
        return isRemindSwitchOn;
    }

    /**
     * 查询本地已经存储的识别信息，重新设定闹钟
     */
    public static void queryRecognizeRemindTime(Context context) {
        // One cursor variable serves all three queries. Each block closes the previous cursor
        // before querying again, and the finally block closes the last one, so at most one cursor
        // is open at a time.
        Cursor cursor = null;
        try {
            // 查询预订酒店的数据

            if (isRemindSwitchOn(context, FROM_HOTEL)) {
                // The projection needs only the stored JSON and the row id; the row id doubles as
                // the message id for the alarm.
                cursor = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                        new String[] {
                                "billParseResult", "_id"
                        }, getQueryParam(FROM_HOTEL), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    List<Hotel> hotelList = null;
                    do {
                        // Each row is parsed on its own. getHotelsFromResult returns null for
                        // empty or malformed JSON, and the size check below skips that row.
                        hotelList = getHotelsFromResult(cursor.getString(cursor
                                .getColumnIndex("billParseResult")),
                                cursor.getLong(cursor.getColumnIndex("_id")));
                        if (hotelList != null && hotelList.size() > 0) {
                            for (int i = 0; i < hotelList.size(); i++) {
                                // Hotels are reminded by check-in date. getHotelsFromResult builds
                                // at most one Hotel per row, so this makes at most one alarm per
                                // row.
                                setRecognizeAlarm(context, hotelList.get(i).getCheckInDate(),
                                        cursor.getLong(cursor.getColumnIndex("_id")));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }

            // 预订火车票
            if (isRemindSwitchOn(context, FROM_TRAIN)) {
                // Closes the hotel cursor before it is replaced; without this, the old cursor
                // would leak when the variable is reassigned.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                cursor = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                        new String[] {
                                "billParseResult", "_id"
                        }, getQueryParam(FROM_TRAIN), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    List<Train> trainList = null;
                    do {
                        trainList = getTrainsFromResult(cursor.getString(cursor
                                .getColumnIndex("billParseResult")),
                                cursor.getLong(cursor.getColumnIndex("_id")));
                        if (trainList != null && trainList.size() > 0) {
                            for (int i = 0; i < trainList.size(); i++) {
                                // Each leg gets its own alarm at its depart date. The request code
                                // in setRecognizeAlarm mixes date and id, so legs on different
                                // dates of the same message do not replace each other.
                                setRecognizeAlarm(context, trainList.get(i).getDepartDate(),
                                        cursor.getLong(cursor.getColumnIndex("_id")));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }

            // 预订机票
            if (isRemindSwitchOn(context, FROM_AIR)) {
                // Closes the train cursor before the flight query reassigns the variable.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                cursor = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                        new String[] {
                                "billParseResult", "_id"
                        }, getQueryParam(FROM_AIR), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    List<Air> airList = null;
                    do {
                        airList = getAirsFromResult(cursor.getString(cursor
                                .getColumnIndex("billParseResult")),
                                cursor.getLong(cursor.getColumnIndex("_id")));
                        if (airList != null && airList.size() > 0) {
                            for (int i = 0; i < airList.size(); i++) {
                                // Flights are reminded by the depart date of the outbound flight
                                // each Air was built from.
                                setRecognizeAlarm(context, airList.get(i).getDepartDate(),
                                        cursor.getLong(cursor.getColumnIndex("_id")));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // Runs even when parsing or scheduling throws, so the last cursor opened is always
            // released.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

    }

    /**
     * 开关打开成功，进入即将到来的时候处理该识别信息
     */
    public static void dealRecognizeNotification(Context context, long messageID) {
        // Does nothing unless auto-remind is on and the message can be restored. It picks the
        // category from the bill flags and posts one notification per parsed booking. Each
        // notification gets a delete intent from cancelRecognizeAlarm.
        if (EmailRecognizePreference.get(context).isAutoRemind()) {
            BankBill2 message = BankBill2.restoreWithMessageId(context, messageID);
            if (message != null) {
                int fromWhich = FROM_UNKNOWN;
                // bill type bits of the message flags
                switch (message.getBillFlags() & 0x3800) {
                    case 2048:
                        fromWhich = FROM_HOTEL;
                        break;
                    case 4096:
                        fromWhich = FROM_TRAIN;
                        break;
                    case 6144:
                        fromWhich = FROM_AIR;
                        break;
                }
                if (fromWhich == FROM_HOTEL) {
                    List<Hotel> hotelList = getHotelsFromResult(message.getBillParseResult(),
                            messageID);
                    if (hotelList != null && hotelList.size() > 0) {
                        for (int i = 0; i < hotelList.size(); i++) {
                            // The hotel name becomes the notification content. If it is empty,
                            // initRemindNotification returns without posting.
                            initRemindNotification(context, hotelList.get(i).getHotelName(),
                                    hotelList.get(i).getCheckInDate(),
                                    cancelRecognizeAlarm(context, message.getMessageId()), message.getMessageId(),
                                    fromWhich);
                        }
                    }
                } else if (fromWhich == FROM_TRAIN) {
                    List<Train> trainList = getTrainsFromResult(message.getBillParseResult(), messageID);
                    if (trainList != null && trainList.size() > 0) {
                        for (int i = 0; i < trainList.size(); i++) {
                            // The train number becomes the content, and the depart date supplies
                            // the month and day in the title.
                            initRemindNotification(context, trainList.get(i).getTrainNumber(),
                                    trainList.get(i).getDepartDate(),
                                    cancelRecognizeAlarm(context, message.getMessageId()), message.getMessageId(),
                                    fromWhich);
                        }
                    }
                } else if (fromWhich == FROM_AIR) {
                    List<Air> airList = getAirsFromResult(message.getBillParseResult(), messageID);
                    if (airList != null && airList.size() > 0) {
                        for (int i = 0; i < airList.size(); i++) {
                            // The outbound flight number becomes the content; each Air in the list
                            // produces its own notification call.
                            initRemindNotification(context,
                                    airList.get(i).getDepartFlightNumber(),
                                    airList.get(i).getDepartDate(),
                                    cancelRecognizeAlarm(context, message.getMessageId()), message.getMessageId(),
                                    fromWhich);
                        }
                    }
                }

            }
        }
    }

    /**
     * 清除已经设置好的闹钟信息
     */
    public static PendingIntent cancelRecognizeAlarm(Context context, long messageId) {
        // This does not cancel anything itself. It builds a PendingIntent that starts a service
        // with the cancel action and the message id, and is used as a notification's delete
        // intent. The request code is the message id truncated to int, so each message gets its
        // own PendingIntent.
        Intent oriIntent = new Intent(
                "com.velberia.email.action.CANCEL_RECOGNIZE_ALARM");
        // Restricting the implicit action to this app's package makes it resolve only to this
        // app's service.
        oriIntent.setPackage(context.getPackageName());
        oriIntent.putExtra("recognize_message_id", messageId);
        return PendingIntent.getService(context, (int)messageId, oriIntent, 268435456);
    }

    /**
     * 点击通知，进入列表取消提醒
     */
    public static void resetRecognizeRemindTimeInActivity(Context context, long messageId) {
        // Clears the notification that initRemindNotification posted under the same (int) message
        // id. It then starts the cancel service directly with the same intent that the delete
        // intent would send.
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel((int)messageId);
        Intent oriIntent = new Intent(
                "com.velberia.email.action.CANCEL_RECOGNIZE_ALARM");
        oriIntent.setPackage(context.getPackageName());
        oriIntent.putExtra("recognize_message_id", messageId);
        context.startService(oriIntent);
    }

    /**
     * 若邮件的时间，在当前时间之前，不执行pendingIntent 邮件结束提醒， 更改识别内容的提醒结束时间
     * 
     * @param context
     */
    public static void resetRecognizeRemindTime(Context context, long messageID) {
        // Writing -2 makes getQueryParam exclude this row, so later runs of
        // queryRecognizeRemindTime do not schedule it again.
        ContentValues values = new ContentValues();
        values.put("billRemindTime", Long.valueOf(-2L));
        ContentResolver cr = context.getContentResolver();
        cr.update(ContentUris.withAppendedId(EmailContent.MessageBody.MESSAGE_URI, messageID), values, null, null);
    }

    /**
     * For example, a departure at 20:00 gives an alarm at 06:00 the same day. A booking less than
     * 14 hours away, even if still upcoming, is marked -2 instead and gets no alarm.
     */
    public static void setRecognizeAlarm(Context context, long date, long messageID) {
        // remind 14 hours ahead
        long dateLong = date - 50400000L;
        if (dateLong < System.currentTimeMillis()) {
            resetRecognizeRemindTime(context, messageID);

        } else {
            // The alarm goes out as a broadcast carrying the message id; dealRecognizeNotification
            // takes that id to build the reminder.
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent oriIntent = new Intent(
                    "com.velberia.email.action.ACTION_RECOGNIZE_ALARM");
            oriIntent.setPackage(context.getPackageName());
            oriIntent.putExtra("recognize_message_id", messageID);
            // The request code mixes the alarm time with the message id, and the cancel on the next
            // line clears any alarm already registered under that same code before the new one is set.
            PendingIntent sender = PendingIntent.getBroadcast(context,
                    (int) dateLong ^ (int) messageID, oriIntent, 0);

            am.cancel(sender);
            // An exact RTC_WAKEUP alarm uses wall-clock time and fires at dateLong even while the
            // device sleeps.
            am.setExact( AlarmManager.RTC_WAKEUP, dateLong, sender);
        }
    }

    /**
     * 初始化即将到来的通知
     */
    public static void initRemindNotification(Context context, String content, long date,
            PendingIntent deletePengingIntent, long messageId, int fromWhich) {
        // Returns before building anything when the content is empty, so bookings without a name
        // or number never produce a reminder.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The date is read in the device's default time zone. MONTH is zero-based, hence the +1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setLargeIcon(ActivityHelper.getLargeIcon(context, R.mipmap.ic_launcher_mail));
        mBuilder.setSmallIcon(R.drawable.stat_notify_recognize);
        mBuilder.setAutoCancel(true);
        // The argument order differs by category: hotel passes content, month, day, while train
        // and air pass month, day, content. Each order must match its string resource's
        // placeholders. Any other category leaves the title and text unset.
        switch (fromWhich) {
            case FROM_HOTEL:
                mBuilder.setContentTitle(context.getString(
                        R.string.recognize_hotel_notification_title, content, month, day));
                mBuilder.setContentText(context
                        .getString(R.string.recognize_hotel_notification_content));
                break;

            case FROM_TRAIN:
                mBuilder.setContentTitle(context.getString(
                        R.string.recognize_ticket_train_notification_title, month, day, content));
                mBuilder.setContentText(context
                        .getString(R.string.recognize_ticket_train_notification_content));
                break;

            case FROM_AIR:
                mBuilder.setContentTitle(context.getString(
                        R.string.recognize_ticket_air_notification_title, month, day, content));
                mBuilder.setContentText(context
                        .getString(R.string.recognize_ticket_air_notification_content));
                break;
        }

        final Notification notification = mBuilder.build();
        // Clears any notification posted under the content's hash code; the new one is posted
        // below under the message id.
        mNotificationManager.cancel(content.hashCode());
        // Sound, vibration and lights are added only when the silence period does not block them.
        if (!SilenceManager.getInstance(context).getIsSilencePeriodBlocked()) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;
        }
        // This assignment replaces every flag the builder set, leaving only auto-cancel and
        // show-lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.when = System.currentTimeMillis();
        // A tap opens the card list for this message; dismissing it fires the cancel-service
        // intent given as deletePengingIntent.
        PendingIntent pi = startCardList(context, messageId, fromWhich);
        notification.contentIntent = pi;
        notification.deleteIntent = deletePengingIntent;
        // The id is the message id truncated to int. A second call for the same message replaces
        // the first, and resetRecognizeRemindTimeInActivity cancels by this id.
        mNotificationManager.notify((int)messageId, notification);
        // Records a fixed event name each time a reminder is posted.
        KingsoftAgent.onEventHappened("WPSMAIL_EMAIL_PARSE_00");
    }

    /**
     * Returns null for an unknown category. The uptime-based request code keeps each
     * notification's PendingIntent separate, so FLAG_UPDATE_CURRENT does not overwrite another
     * notification's message id extra.
     */
    private static PendingIntent startCardList(Context context, long messageId, int fromWhich) {
        PendingIntent pi = null;
        switch (fromWhich) {
            case FROM_HOTEL:
            case FROM_TRAIN:
            case FROM_AIR:
                Intent intent = new Intent(context, EmailRecognizeActivity.class);
                intent.putExtra(IS_FROM_NOTIFICATION, true);
                intent.putExtra("recognize_message_id", messageId);
                pi = PendingIntent.getActivity(context,  (int)SystemClock.uptimeMillis(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }

        return pi;
    }

    /**
     * Only the first allowed scene is checked. For example, a first scene starting "05001" makes
     * the domain parseable, while an unknown first scene rejects it even if later scenes would
     * match.
     */
    public static boolean isEmailCanParse(String fromDomain) {
        String[] scenes = ParseEmailManager.getAllowScenes(fromDomain,null);
        return scenes != null && scenes.length > 0
                && FROM_UNKNOWN != getFromWhichBySceneID(scenes[0]);
    }

    /**
     * Returns null when there is no check-in date. It zero-pads month and day as YYYY/MM/DD, and
     * adds " ~ " and the check-out date only when that date is non-zero.
     */
    public static String parseHotelCycle(long checkInDate, long checkOutDate) {
        StringBuilder sb = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        if (checkInDate == 0)
            return null;
        calendar.setTimeInMillis(checkInDate);
        sb.append(calendar.get(Calendar.YEAR)).append("/")
                .append(String.format(Locale.CHINA, "%02d", (calendar.get(Calendar.MONTH) + 1)))
                .append("/")
                .append(String.format(Locale.CHINA, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        if (checkOutDate != 0) {
            calendar.setTimeInMillis(checkOutDate);
            sb.append(" ~ ")
                    .append(calendar.get(Calendar.YEAR))
                    .append("/")
                    .append(String
                            .format(Locale.CHINA, "%02d", (calendar.get(Calendar.MONTH) + 1)))
                    .append("/")
                    .append(String.format(Locale.CHINA, "%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        }
        return sb.toString();
    }

    /**
     * Uses 24-hour HOUR_OF_DAY together with an am/pm suffix. For example, 14:05 gives "14", "05"
     * and "p.m" for the string resource.
     */
    public static String parseHotelReserveDate(Context context, long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int am_pm = calendar.get(Calendar.AM_PM);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return context.getResources().getString(R.string.recognize_hotel_reverse_date,
                String.format(Locale.CHINA, "%02d", hourOfDay),
                String.format(Locale.CHINA, "%02d", minute),
                am_pm == Calendar.PM ? "p.m" : "a.m");
    }

    /**
     * A sign of "-1" gives the amount followed by the currency type in parentheses, such as "300.0
     * (X)". Otherwise a symbol chosen by the standard code precedes the amount. Float.toString
     * formatting applies, so 12345678f prints as 1.2345678E7.
     */
    public static String parseHotelOrderMoney(float money, String moneyType,
            String moneyTypeStandard, String moneyTypeSign) {
        StringBuilder sb = new StringBuilder();

        if (moneyTypeSign.equals("-1")) {// sign msg 为-1 说明没有sign
            sb.append(money).append(" (").append(moneyType).append(")");
        } else {
            // Codes with no case fall to the default, which prints the bare amount with no
            // currency mark.
            switch (moneyTypeStandard) {
                case "CN":
                    sb.append("\u00A5").append(money);
                    break;
                case "HK":
                    sb.append("HK$").append(money);
                    break;
                case "TW":
                    sb.append("NT$").append(money);
                    break;
                case "MO":
                    sb.append("MOP$").append(money);
                    break;
                case "GB":
                    sb.append("\u00A3").append(money);
                    break;
                case "EU":
                    sb.append("\u20AC").append(money);
                    break;
                case "CH":
                    sb.append("CHF").append(money);
                    break;
                case "SE":
                    sb.append("SEK ").append(money);
                    break;
                case "RU":
                    sb.append("\u20BD").append(money);
                    break;
                case "US":
                    sb.append("$").append(money);
                    break;
                case "CA":
                    sb.append("C$").append(money);
                    break;
                case "BR":
                    sb.append("R$").append(money);
                    break;
                case "AR":
                    sb.append("ARS").append(money);
                    break;
                case "JP":
                    sb.append("JPY\u00A5").append(money);
                    break;
                case "KR":
                    sb.append("\u20A9").append(money);
                    break;
                case "VN":
                    sb.append("\u20AB").append(money);
                    break;
                case "TH":
                    sb.append("\u0E3F").append(money);
                    break;
                case "SG":
                    sb.append("S$").append(money);
                    break;
                case "MY":
                    sb.append("MYR").append(money);
                    break;
                case "MV":
                    sb.append("MVR").append(money);
                    break;
                case "AU":
                    sb.append("A$").append(money);
                    break;
                case "NZ":
                    sb.append("NZ$").append(money);
                    break;
                default:
                    sb.append(money);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * -1 marks an absent amount. The separator is appended right after the hotel amount, so a
     * result with only a hotel amount ends in "   |   ".
     */
    public static String parseHotelDetailMoney(Context context, float hotelMoney, float otherMoney) {
        StringBuilder sb = new StringBuilder();
        if (hotelMoney != -1.0F) {
            sb.append(context.getResources().getString(R.string.recognize_hotel_hotel_money, hotelMoney))
                    .append("   |   ");
        }
        if (otherMoney != -1.0F) {
            sb.append(context.getResources().getString(R.string.recognize_hotel_other_money, otherMoney));
        }
        return sb.toString();
    }

    /**
     * The weekday names are loaded from resources on every call. DAY_OF_WEEK runs from 1 (Sunday)
     * to 7, so subtracting 1 indexes the array. Month and day are not padded, giving for example
     * "3-5  " plus the weekday name.
     */
    public static String parseAirDateWeek(Context context, long departTime) {
        final String[] WEEK = {
                context.getResources().getString(R.string.sunday),
                context.getResources().getString(R.string.monday),
                context.getResources().getString(R.string.tuesday),
                context.getResources().getString(R.string.wednesday),
                context.getResources().getString(R.string.thursday),
                context.getResources().getString(R.string.friday),
                context.getResources().getString(R.string.saturday),
        };
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(departTime);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return month + "-" + day + "  " + WEEK[week];
    }

    /**
     * Returns zero-padded 24-hour HH:mm; for example, 9:07 gives "09:07".
     */
    public static String parseAirDateDay(long departTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(departTime);
        int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return String.format(Locale.CHINA, "%02d", hour_of_day) +
                ":" + String.format(Locale.CHINA, "%02d", minute);
    }

    /**
     * name_arr may be an array or a plain value. An array is joined with commas and the trailing
     * one removed, so ["A","B"] gives "A,B" and an empty array gives "". A missing key gives
     * optString's empty result, which makes getAirsFromResult return null.
     */
    public static String parseAirUser(JSONObject json) {
        JSONArray nameArray = json.optJSONArray("name_arr");
        if (nameArray == null) {
            return json.optString("name_arr");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < nameArray.length(); i++) {
                sb.append(nameArray.optString(i)).append(",");
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    /**
     * Passes zero-padded month, day, hour and minute, in that order, to the depart-date string
     * resource.
     */
    public static String parseTrainDate(Context context, long trainDepartDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(trainDepartDate);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return context.getResources().getString(R.string.recognize_ticket_train_depart_date,
                String.format(Locale.CHINA, "%02d", month),
                String.format(Locale.CHINA, "%02d", day),
                String.format(Locale.CHINA, "%02d", hour_of_day),
                String.format(Locale.CHINA, "%02d", minute));
    }

    /**
     * The whole JSON becomes a single Hotel. The result is null for empty or malformed input and
     * otherwise always holds exactly one item.
     */
    public static List<Hotel> getHotelsFromResult(String result, long ID) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<Hotel> hotelList = new ArrayList<Hotel>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            hotelList.add(new Hotel(jsonObject, ID));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return hotelList;
    }

    /**
     * Every Train gets the same title_num and message id. Null is returned when train_data_arr is
     * missing or the JSON is malformed; non-object entries are skipped, so an empty array yields
     * an empty list.
     */
    public static List<Train> getTrainsFromResult(String result, long ID) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<Train> trainList = new ArrayList<Train>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String sceneID = jsonObject.optString("title_num");
            JSONArray jsonArray = jsonObject.optJSONArray("train_data_arr");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject trainJsonObject = jsonArray.optJSONObject(i);
                    if (trainJsonObject != null)
                        trainList.add(new Train(trainJsonObject, sceneID, ID));
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return trainList;
    }

    /**
     * Builds one Air per non-null entry of flight_data_arr. Each is paired with the first transfer
     * entry whose depart_flight_number equals its flight_number, or with none. For example,
     * flights [F1, F2] with transfers [{F2}] give Air(F1, null) and Air(F2, transfer 0).
     */
    public static List<Air> getAirsFromResult(String result, long ID) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        List<Air> airList = new ArrayList<Air>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String userName = parseAirUser(jsonObject);
            // Without any passenger name the whole result is discarded, even if flight data is
            // present.
            if (TextUtils.isEmpty(userName)) {
                return null;
            }

            JSONArray fullJsonArray = jsonObject.optJSONArray("flight_data_arr");
            JSONArray backJsonArray = jsonObject.optJSONArray("transfer_flight_data_arr");
            //JSON对象中存放多个航班信息
            if (fullJsonArray != null) {
                String companyName = null;
                for (int i = 0; i < fullJsonArray.length(); i++) {
                    JSONObject fullJsonObject = fullJsonArray.optJSONObject(i);
                    if (fullJsonObject == null) {
                        continue;
                    }
                    // The first entry's airline is kept for later legs. If entry 0 is null,
                    // companyName stays null and no later leg is overridden.
                    if(i == 0){
                        companyName = filterParseResult(fullJsonObject.optString("airline_company"));
                    }
                    if (backJsonArray != null && backJsonArray.length() > 0) {
                        for (int j = 0; j < backJsonArray.length(); j++) {
                            JSONObject backJsonObject = backJsonArray.optJSONObject(j);
                            // The outbound number is re-read on every inner pass;
                            // filterParseResult turns a literal "null" into an empty string here.
                            String flightNumber = filterParseResult(fullJsonObject.optString("flight_number"));
                            String backFlightNumber = filterParseResult(backJsonObject
                                    .optString("depart_flight_number"));
                            // An empty transfer number never matches, so it can't pair every
                            // flight whose own number is empty.
                            if (!TextUtils.isEmpty(backFlightNumber)
                                    && flightNumber.equals(backFlightNumber)) {
                                Air air = new Air(fullJsonObject, backJsonArray.optJSONObject(j),
                                        userName, ID);
                                // Later legs take the first leg's airline name in place of their
                                // own when that name is non-empty.
                                if (i > 0 && !TextUtils.isEmpty(companyName)) {
                                    air.setDepartAirlineCompany(companyName);
                                }
                                airList.add(air);
                                break;
                            }
                            // Reached only when no transfer entry matched, because a match breaks
                            // out first. This keeps exactly one Air per outbound flight.
                            if (j == backJsonArray.length() - 1) {
                                Air air = new Air(fullJsonObject, null, userName, ID);
                                if (i > 0 && !TextUtils.isEmpty(companyName)) {
                                    air.setDepartAirlineCompany(companyName);
                                }
                                airList.add(air);
                            }
                        }
                    } else {
                        // With no transfer data at all, each outbound flight becomes an Air with
                        // no return part.
                        Air air = new Air(fullJsonObject, null, userName, ID);
                        if (i > 0 && !TextUtils.isEmpty(companyName)) {
                            air.setDepartAirlineCompany(companyName);
                        }
                        airList.add(air);
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return airList;
    }

    /**
     * Delegates entirely to the parse manager's subject check.
     */
    public static boolean isVCEmail(String subject) {
        return ParseEmailManager.isVCEmail(subject);
    }

    /**
     * Returns null unless the message exists, the sender address parses, the subject passes
     * isVCEmail and the body is under 1,500,000. Only then is the HTML body parsed for a "code"
     * entry.
     */
    public static String getIdentifyCode(ConversationMessage msg) {
        String code = null;
        if (msg == null)
            return code;
        final Address address = Address.getEmailAddress(msg.mFrom);
        // The body-length limit is checked last, so the address and subject tests run first.
        if (address != null && isVCEmail(msg.subject) && msg.getBodyLength() < 1500000) {
            String fromAddress = address.getAddress();
            String body = msg.bodyHtml;
            String subject = msg.subject;
            Map<String, Object> map = ParseEmailManager.parseVerCode(fromAddress, body,
                    subject, null);
            if (map != null) {
                code = (String) map.get("code");
            }
        }
        return code;
    }

}
