/*
 * Static helpers for mail recognition: they run email text through ParseEmailManager to get hotel,
 * train or flight results, turn the stored JSON into Hotel, Train and Air lists, and schedule
 * alarms and post notifications for them. Types are coded 0 for hotel, 1 for train and 2 for
 * flight throughout: getSceneType derives them from scene-id prefixes, getBillQuery and
 * restoreNotification map them to billFlags values 2048, 4096 and 6144 under mask 0x3800, and
 * showNotification picks its text by them. Bills are read from and written to
 * BankBill2.bankBillUri, where a billRemindTime of -2 marks a cleared reminder. The remaining
 * methods format dates, times, prices and names for display and share lazily built image-loading
 * settings.
 */
package com.velberia.emailrecognize.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.model.Air;
import com.velberia.emailrecognize.model.Hotel;
import com.velberia.emailrecognize.model.Train;
import com.velberia.emailrecognize.view.EmailRecognizeActivity;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.notification.silence.SilenceSwitch;
import com.velberia.mail.providers.Address;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.wakeup.AlarmUtil;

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
 * 邮件识别模块中的所用到的工具类
 *
 */
public class RecognizeUtils {

    /**
     * Null until getDisplayOptions first runs, then shared by every caller.
     */
    private static DisplayImageOptions displayOptions = null;
    /**
     * Null until getLoadingListener first runs, then the one listener handed to every caller.
     */
    private static ImageLoadingListener loadingListener = null;

    /**
     * Builds the options once and returns the same instance afterwards: memory and disk caching,
     * EXIF orientation honoured, RGB_565 decoding with the decode options from
     * createBitmapOptions, and the target view reset before each load.
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (displayOptions != null) {
            return displayOptions;
        }
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .decodingOptions(RecognizeUtils.createBitmapOptions())
                .build();
        return displayOptions;
    }

    /**
     * Creates the shared listener on first call; only onLoadingFailed does any work, the other
     * three callbacks are empty.
     */
    public static ImageLoadingListener getLoadingListener() {
        if (loadingListener != null) {
            return loadingListener;
        }
        loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On a failed load the same view gets the fixed default image, loaded with the
                // shared options and a null listener, so a failure of the default image does not
                // reach this callback again.
                if (view != null) {
                    ImageLoader.getInstance().displayImage("http://down2.bizport.cn/publicnum/upload/kingmail/duoqu_default.png",
                            (ImageView)view, RecognizeUtils.getDisplayOptions(), null);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
        return loadingListener;
    }

    /**
     * Builds decode options sized from the bank_bill_icon dimensions, read through the application
     * instance so no Context argument is needed; inSampleSize 1 keeps full resolution and RGB_565
     * matches the display options.
     */
    public static BitmapFactory.Options createBitmapOptions() {
        Resources resources = EmailApplication.getInstance().getApplicationContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // getDimension returns pixels as a float; the int cast drops any fraction.
        int newWidth = (int) resources.getDimension(R.dimen.bank_bill_icon_width);
        int newHeight = (int) resources.getDimension(R.dimen.bank_bill_icon_height);
        options.outWidth = newWidth;
        options.outHeight = newHeight;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * Hands image-loader setup to MailCacheHelper with the given context.
     */
    public static void init(Context context) {
        MailCacheHelper.initImageLoader(context);
    }

    /**
     * 过滤scene
     * @return 过滤后的scene，不支持时返回null
     */
    public static String filterScene(String scene) {
        // A scene passes only if isSceneAllowed accepts it; otherwise callers get null, which
        // parseEmailObject treats as unsupported.
        if(!isSceneAllowed(scene)) {
            return null;
        }
        return  scene;
    }


    /**
     * 解析邮件内容，返回识别结果，无法识别时返回null
     */
    public static JSONObject parseEmailObject(Context context, String scene, String rawText, long timestamp) {
        // An unsupported scene turns into null here, so the check below rejects it together with
        // empty text.
        scene = filterScene(scene);
        if (ParseUtilCommon.isNull(rawText) || ParseUtilCommon.isNull(scene)) {
            return null;
        }
        try {
            HashMap<String,String> configInfos = new HashMap<String, String>();
            // The parser receives msgTime as the message timestamp moved back by
            // Train.TWO_DAYS_MILLIS, written as a decimal string.
            configInfos.put("msgTime",String.valueOf(timestamp-(Train.TWO_DAYS_MILLIS)));
            Map<String, Object> emailObjectMap = ParseEmailManager.parseEmailToMap(context, scene, rawText, configInfos);

            // Only results whose title_num has a prefix getSceneType knows are returned;
            // from_which stores that type (0 hotel, 1 train, 2 flight) in the resulting JSON.
            if (emailObjectMap != null && emailObjectMap.get("title_num") != null) {
                int type = getSceneType((String) emailObjectMap.get("title_num"));
                if (type != -1) {
                    emailObjectMap.put("from_which", type);
                    return new JSONObject(emailObjectMap);
                }
            }
        } catch (Exception e) {
            // Any parser failure, including a title_num that is not a String, ends in the null
            // return below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the literal text "null" to an empty string; every other value, including null and "",
     * comes back unchanged. parseAirs applies it to optString results.
     */
    public static String nullToEmpty(String s) {
        if (!TextUtils.isEmpty(s) && s.equals("null")) {
            return "";
        }
        else {
            return s;
        }
    }

    /** 根据sceneId来进行场景的区分，返回类型，不支持时返回-1 */
    private static int getSceneType(String scene) {
        // Prefixes are checked in this order: 05015 gives 0 (hotel); 05008, 05010, 05037 or 05051
        // give 1 (train); 05001 gives 2 (flight); anything else gives -1. Example: 05010 followed
        // by any digits returns 1.
        int type;
        if (scene.startsWith("05015")) {
            type = 0;
        }
        else if(scene.startsWith("05008") || scene.startsWith("05010") || scene.startsWith("05037") || scene.startsWith("05051")) {
            type = 1;
        }
        else if (scene.startsWith("05001")) {
            type = 2;
        }
        else {
            type = -1;
        }
        return type;
    }


    /**
     * Builds the bankBillUri selection for one type: rows whose billRemindTime is not -2, the
     * cleared marker written by clearBillRemindTime, and whose billFlags masked with 14336
     * (0x3800) equal 2048, 4096 or 6144. An unknown type yields an empty string.
     */
    private static String getBillQuery(int type) {

        String where = "";
        switch (type) {
            case 0:
                where = "billRemindTime<>-2 AND (billFlags&14336)=2048";
                break;
            case 1:
                where = "billRemindTime<>-2 AND (billFlags&14336)=4096";
                break;
            case 2:
                where = "billRemindTime<>-2 AND (billFlags&14336)=6144";
                break;
        }
        return where;
    }


    /**
     * Every supported type reads the same isAutoRemind preference; any other type counts as
     * disabled.
     */
    private static boolean isRecognizeEnabled(Context context, int type) {
        boolean enabled = false;
        switch (type) {
            case 0:
                enabled = EmailRecognizePreference.get(context).isAutoRemind();
                break;
            case 1:
            case 2:
                enabled = EmailRecognizePreference.get(context).isAutoRemind();
                break;
        }
        return enabled;
    }

    /**
     * 重新schedule所有未取消的提醒操作
     */
    public static void rescheduleAllBills(Context context) {
        // One cursor variable serves all three passes; the first two close it themselves, and the
        // finally block closes whichever one is still open, including after an exception.
        Cursor billCursor = null;
        try {
            // Hotel pass: each matching row's stored parse result becomes Hotel entries, and every
            // entry gets an alarm from its check-in date.
            if (isRecognizeEnabled(context, 0)) {
                billCursor = context.getContentResolver().query(BankBill2.bankBillUri,
                        new String[]{"billParseResult", "messageKey"},
                        getBillQuery(0),
                        null,
                        null
                );
                if (billCursor != null && billCursor.moveToFirst()) {
                    do {
                        List<Hotel> hotels = parseHotels(billCursor.getString(billCursor.getColumnIndex("billParseResult")),
                                billCursor.getLong(billCursor.getColumnIndex("messageKey")));
                        if(hotels == null || hotels.size() <= 0 ) {
                            // Inside a do-while, continue jumps to the moveToNext condition, so a
                            // row without parsed entries is skipped and the loop still advances.
                            continue;
                        }
                        for (int index = 0; index < hotels.size(); index ++) {
                            // scheduleAlarm clears the row's billRemindTime instead of scheduling
                            // when the reminder moment has already passed.
                            scheduleAlarm(context, hotels.get(index).getCheckInDate(),  billCursor.getLong(billCursor.getColumnIndex("messageKey")));
                        }
                    } while (billCursor.moveToNext());
                }

                if (billCursor != null) {
                    billCursor.close();
                }
            }

            // Train pass: the same steps, with alarms taken from each train's departure date.
            if (isRecognizeEnabled(context, 1)) {
                billCursor = context.getContentResolver().query(BankBill2.bankBillUri,
                        new String[]{"billParseResult", "messageKey"},
                        getBillQuery(1),
                        null,
                        null
                );
                if (billCursor != null && billCursor.moveToFirst()) {
                    do {
                        List<Train> trains = parseTrains(billCursor.getString(billCursor.getColumnIndex("billParseResult")),
                                billCursor.getLong(billCursor.getColumnIndex("messageKey")));
                        if(trains == null || trains.size() <= 0 ) {
                            continue;
                        }
                        for (int index = 0; index < trains.size(); index ++) {
                            scheduleAlarm(context, trains.get(index).getDepartDate(),  billCursor.getLong(billCursor.getColumnIndex("messageKey")));
                        }
                    } while (billCursor.moveToNext());
                }

                if (billCursor != null) {
                    billCursor.close();
                }
            }

            // Flight pass: alarms use each Air's departure date, and this cursor is left for the
            // finally block to close.
            if (isRecognizeEnabled(context, 2)) {
                billCursor = context.getContentResolver().query(BankBill2.bankBillUri,
                        new String[]{"billParseResult", "messageKey"},
                        getBillQuery(2),
                        null,
                        null
                );
                if (billCursor != null && billCursor.moveToFirst()) {
                    do {
                        List<Air> airs = parseAirs(billCursor.getString(billCursor.getColumnIndex("billParseResult")),
                                billCursor.getLong(billCursor.getColumnIndex("messageKey")));
                        if(airs == null || airs.size() <= 0 ) {
                            continue;
                        }
                        for (int index = 0; index < airs.size(); index ++) {
                            scheduleAlarm(context, airs.get(index).getDepartDate(), billCursor.getLong(billCursor.getColumnIndex("messageKey")));
                        }
                    } while (billCursor.moveToNext());
                }
            }
        }
        finally {
            if (billCursor != null && !billCursor.isClosed()) {
                billCursor.close();
            }
        }
    }

    /**
     * Reposts reminders for one message when auto-remind is on: the bill's flags masked with
     * 0x3800 choose the hotel, train or flight parser, and each parsed entry gets a notification
     * whose delete intent cancels this message's reminder.
     */
    public static void restoreNotification(Context context, long messageId) {
        if (EmailRecognizePreference.get(context).isAutoRemind()) {
            BankBill2 bill = BankBill2.restoreWithMessageId(context, messageId);
            if (bill != null) {
                int type = bill.getBillFlags() & 0x3800;
                if (type == 2048) {  //酒店
                    List<Hotel> hotels = parseHotels(bill.getBillParseResult(), messageId);
                    if (hotels == null || hotels.size() <= 0) {
                        return;
                    }
                    for (int index = 0; index < hotels.size(); index ++) {
                        // All notifications for a message are posted under id (int)messageId, so
                        // when a bill yields several entries the last one posted is the one left
                        // showing.
                        RecognizeUtils.showNotification(context, hotels.get(index).getHotelName(), hotels.get(index).getCheckInDate(), buildCancelIntent(context, bill.getMessageId()),
                                bill.getMessageId(), 0);
                    }
                }
                else if (type == 4096) {//火车票
                    List<Train> trains = parseTrains(bill.getBillParseResult(), messageId);
                    if (trains == null || trains.size() <= 0) {
                        return;
                    }
                    for (int index = 0; index < trains.size(); index ++) {
                        RecognizeUtils.showNotification(context, trains.get(index).getTrainNumber(), trains.get(index).getDepartDate(), buildCancelIntent(context, bill.getMessageId()),
                                bill.getMessageId(), 1);
                    }
                }
                else if (type == 6144) {//机票
                    List<Air> airs = parseAirs(bill.getBillParseResult(), messageId);
                    if (airs == null || airs.size() <= 0) {
                        return;
                    }
                    for (int index = 0; index < airs.size(); index ++) {
                        RecognizeUtils.showNotification(context, airs.get(index).getDepartFlightNumber(), airs.get(index).getDepartDate(), buildCancelIntent(context, bill.getMessageId()),
                                bill.getMessageId(), 2);
                    }

                }
            }
            else {
                // A missing bill is only logged and nothing is shown.
                LogUtils.w("EmailRecognizeUtils", "restoreWithMessage message is missing: " + messageId);
            }
        }
    }

    /**
     * Builds the service PendingIntent used as a notification's delete intent. Its request code is
     * the message id cast to int, and FLAG_CANCEL_CURRENT drops any earlier intent with that code,
     * so the extra always carries this message id.
     */
    public static PendingIntent buildCancelIntent(Context context, long messageId) {
        Intent cancelIntent = new Intent("com.velberia.email.action.CANCEL_RECOGNIZE_ALARM");
        cancelIntent.setPackage(context.getPackageName());
        cancelIntent.putExtra("recognize_message_id", messageId);
        PendingIntent intent = PendingIntent.getService(context, (int)messageId, cancelIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return intent;
    }

    /**
     * Removes the notification that showNotification posted under (int)messageId, then starts the
     * cancel service directly with the same action and extra that buildCancelIntent uses.
     */
    public static void cancelNotification(Context context, long messageId) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel((int)messageId);

        Intent cancelAlarmIntent = new Intent("com.velberia.email.action.CANCEL_RECOGNIZE_ALARM");
        cancelAlarmIntent.setPackage(context.getPackageName());
        cancelAlarmIntent.putExtra("recognize_message_id", messageId);
        context.startService(cancelAlarmIntent);
    }

    /**
     * Writes -2 to billRemindTime on every row of this message; getBillQuery excludes -2, so
     * rescheduleAllBills no longer picks up those rows.
     */
    public static void clearBillRemindTime(Context context, long messageId) {
        ContentValues values = new ContentValues();
        values.put("billRemindTime", -2L);
        context.getContentResolver().update(BankBill2.bankBillUri, values, "messageKey=?", new String[]{ String.valueOf(messageId) });
    }

    /**
     * The alarm fires 50,400,000 ms (14 hours) before remindTime, so a departure at 20:00 gives an
     * alarm at 06:00 the same day. If that moment is already past, the bill's reminder is cleared
     * instead of scheduled.
     */
    public static void scheduleAlarm(Context context, long remindTime, long messageId) {
        long computedTime = remindTime - 50400000L;
        if (computedTime < System.currentTimeMillis()) {
            clearBillRemindTime(context, messageId);
            return;
        }
        Intent alarmIntent = new Intent("com.velberia.email.action.ACTION_RECOGNIZE_ALARM");
        alarmIntent.setPackage(context.getPackageName());
        alarmIntent.putExtra("recognize_message_id", messageId);
        // The request code mixes the alarm time with the message id, as setRecognizeAlarm's does,
        // so two bills with the same alarm time keep their own PendingIntents.
        AlarmUtil.cancelAndSetExactAlarm(0, computedTime, PendingIntent.getBroadcast(context, (int)computedTime ^ (int)messageId, alarmIntent, 0), "EmailRecognizeUtils");
    }

    /**
     * Posts one reminder notification; an empty title returns without posting anything. Calendar
     * months are zero-based, which is why one is added to MONTH below.
     */
    public static void showNotification(Context context, String title, long remindTime, PendingIntent deletePendingIntent, long messageId, int type) {
        if(TextUtils.isEmpty(title)) {
            return;
        }
        Calendar remindCalendar = Calendar.getInstance();
        remindCalendar.setTimeInMillis(remindTime);

        int month = remindCalendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = remindCalendar.get(Calendar.DAY_OF_MONTH);
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Bitmap icon = ActivityHelper.getLargeIcon(context, R.mipmap.ic_launcher_mail);
        builder.setLargeIcon(icon);
        builder.setSmallIcon(R.drawable.stat_notify_recognize);
        builder.setAutoCancel(true);

        // Hotel text takes title, month and day in that order, while train and flight take month,
        // day and then title. Any other type leaves both title and content text unset.
        switch (type) {
            case 0:
                builder.setContentTitle(context.getString(R.string.recognize_hotel_notification_title, title, month, dayOfMonth));
                builder.setContentText(context.getString(R.string.recognize_hotel_notification_content));
                break;
            case 1:
                builder.setContentTitle(context.getString(R.string.recognize_ticket_train_notification_title, month, dayOfMonth, title));
                builder.setContentText(context.getString(R.string.recognize_ticket_train_notification_content));
                break;
            case 2:
                builder.setContentTitle(context.getString(R.string.recognize_ticket_air_notification_title, month, dayOfMonth, title));
                builder.setContentText(context.getString(R.string.recognize_ticket_air_notification_content));
                break;
        }

        Notification n = builder.build();

        // Removes any notification posted under the title's hash code before the new one goes out
        // under the message id.
        mgr.cancel(title.hashCode());
        // Sound, vibration and lights are added only when the silence switch is off.
        if (!SilenceSwitch.getInstance(context).isSilenceOn()) {
            n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        }

        // Assigning flags replaces whatever the builder set, so auto-cancel is included again next
        // to FLAG_SHOW_LIGHTS.
        n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        n.when = System.currentTimeMillis();
        // Tapping opens EmailRecognizeActivity for this message, and dismissing fires the cancel
        // intent passed in by the caller.
        n.contentIntent = buildContentIntent(context, messageId, type);
        n.deleteIntent = deletePendingIntent;
        mgr.notify((int)messageId, n);
        // One statistics event is logged for each notification posted.
        MailStatistics.logEvent("WPSMAIL_EMAIL_PARSE_00");
    }

    /**
     * Types 0 to 2 open EmailRecognizeActivity with is_from_notification and the message id; any
     * other type returns null. The request code comes from uptimeMillis, so each call normally
     * gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras if a code repeats.
     */
    private static PendingIntent buildContentIntent(Context context, long messageId, int type) {
        Intent intent = null;
        PendingIntent noStartPendingIntent = null;
        switch (type) {
            case 0:
            case 1:
            case 2:
                intent = new Intent(context, EmailRecognizeActivity.class);
                intent.putExtra("is_from_notification", true);
                intent.putExtra("recognize_message_id", messageId);
                noStartPendingIntent = PendingIntent.getActivity(context,
                        (int)SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
        }
        return noStartPendingIntent;
    }

    /**
     * Asks ParseEmailManager which scenes apply and accepts only when the first entry has a prefix
     * that getSceneType recognises; a null or empty answer means not allowed.
     */
    public static boolean isSceneAllowed(String scene) {
        String[] allowScenes = ParseEmailManager.getAllowScenes(scene, null);
         if(allowScenes == null || allowScenes.length <= 0) {
             return false;
         }else {
             int sceneType = getSceneType(allowScenes[0]);
             if(-1 == sceneType) {
                 return false;
             }
             return true;
         }
    }

    /**
     * Formats the start as yyyy/MM/dd and, when endTime is non-zero, appends " ~ " and the end
     * date in the same form. A zero startTime returns null.
     */
    public static String formatDateRange(long startTime, long endTime) {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        if(startTime == 0L) {
            return null;
        }else {
            calendar.setTimeInMillis(startTime);
            builder.append(calendar.get(Calendar.YEAR)).append("/").append(String.format(Locale.CHINA, "%02d",(calendar.get(Calendar.MONTH) + 1))).append("/").append(String.format(Locale.CHINA, "%02d",(calendar.get(Calendar.DAY_OF_MONTH))));
            if(endTime != 0L) {
                calendar.setTimeInMillis(endTime);
                builder.append(" ~ ").append(calendar.get(Calendar.YEAR)).append("/").append(String.format(Locale.CHINA, "%02d",(calendar.get(Calendar.MONTH) + 1))).append("/").append(String.format(Locale.CHINA, "%02d",(calendar.get(Calendar.DAY_OF_MONTH))));
            }
        }
        return builder.toString();
    }

    /**
     * Fills recognize_hotel_reverse_date with the zero-padded 24-hour hour and minute plus a.m or
     * p.m, taken from Calendar.AM_PM, where 1 means PM.
     */
    public static String formatReverseTime(Context context, long reverseTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reverseTime);
            int flag = calendar.get(Calendar.AM_PM);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute  = calendar.get(Calendar.MINUTE);
            Resources resources = context.getResources();
            return resources.getString(R.string.recognize_hotel_reverse_date,
                    String.format(Locale.CHINA, "%02d",hour),
                    String.format(Locale.CHINA, "%02d",minute),
                    (flag == 1 ? "p.m": "a.m"));
    }

    /**
     * A currencyCode of "-1" gives the amount followed by the country name in parentheses.
     * Otherwise countryCode picks a prefix symbol, and unknown codes show the bare amount.
     * Example: 120.5 with CN gives ¥120.5. Both codes must be non-null, and the float is printed
     * by StringBuilder, so 100 shows as 100.0.
     */
    public static String formatPrice(float orderMoney, String countryName, String countryCode, String currencyCode) {
        StringBuilder builder = new StringBuilder();
        if (currencyCode.equals("-1")) {
            builder.append(orderMoney).append(" (").append(countryName).append(")");
        }
        else {
            switch (countryCode) {
                case "CN":
                    builder.append("¥").append(orderMoney);
                    break;
                case "HK":
                    builder.append("HK$").append(orderMoney);
                    break;
                case "TW":
                    builder.append("NT$").append(orderMoney);
                    break;
                case "MO":
                    builder.append("MOP$").append(orderMoney);
                    break;
                case "GB":
                    builder.append("£").append(orderMoney);
                    break;
                case "EU":
                    builder.append("€").append(orderMoney);
                    break;
                case "CH":
                    builder.append("CHF").append(orderMoney);
                    break;
                case "SE":
                    builder.append("SEK ").append(orderMoney);
                    break;
                case "RU":
                    builder.append("₽").append(orderMoney);
                    break;
                case "US":
                    builder.append("$").append(orderMoney);
                    break;
                case "CA":
                    builder.append("C$").append(orderMoney);
                    break;
                case "BR":
                    builder.append("R$").append(orderMoney);
                    break;
                case "AR":
                    builder.append("ARS").append(orderMoney);
                    break;
                case "JP":
                    builder.append("JPY¥").append(orderMoney);
                    break;
                case "KR":
                    builder.append("₩").append(orderMoney);
                    break;
                case "VN":
                    builder.append("₫").append(orderMoney);
                    break;
                case "TH":
                    builder.append("฿").append(orderMoney);
                    break;
                case "SG":
                    builder.append("S$").append(orderMoney);
                    break;
                case "MY":
                    builder.append("MYR").append(orderMoney);
                    break;
                case "MV":
                    builder.append("MVR").append(orderMoney);
                    break;
                case "AU":
                    builder.append("A$").append(orderMoney);
                    break;
                case "NZ":
                    builder.append("NZ$").append(orderMoney);
                    break;
                default:
                    builder.append(orderMoney);
            }
        }
        return builder.toString();
    }

    /**
     * A value of -1 means absent and is left out. The separator follows the hotel amount whenever
     * that amount is present, even when otherMoney is absent.
     */
    public static String formatHotelMoney(Context context, float hotelMoney, float otherMoney) {
        StringBuilder sb = new StringBuilder();
        if (hotelMoney != -1) {
            sb.append(context.getResources().getString(R.string.recognize_hotel_hotel_money, hotelMoney)).append("   |   ");
        }
        if (otherMoney != -1) {
            sb.append(context.getResources().getString(R.string.recognize_hotel_other_money, otherMoney));
        }
        return sb.toString();
    }


    /**
     * Gives month-day, two spaces, then the weekday name. DAY_OF_WEEK runs from 1 (Sunday) to 7,
     * so subtracting one indexes the days array, which starts at Sunday. Month and day are not
     * zero-padded.
     */
    public static String formatWeekDate(Context context, long dateTimestamp) {
        Resources resource = context.getResources();
        String[] days = new String[]  {resource.getString(R.string.sunday), resource.getString(R.string.monday), resource.getString(R.string.tuesday),
                resource.getString(R.string.wednesday), resource.getString(R.string.thursday), resource.getString(R.string.friday), resource.getString(R.string.saturday)};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTimestamp);
        StringBuilder builder = new StringBuilder();
        builder.append((calendar.get(Calendar.MONTH) + 1)).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).append("  ").append(days[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        return builder.toString();
    }

    /**
     * Zero-padded 24-hour HH:mm in the default time zone.
     */
    public static String formatClock(long dateTimestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTimestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.CHINA, "%02d", hour)).append(":").append(String.format(Locale.CHINA, "%02d",minute));
        return builder.toString();
    }

    /**
     * Joins the name_arr entries with commas, e.g. entries A and B give A,B. If name_arr is not an
     * array, its value is returned as a string, or an empty string when the key is missing.
     */
    public static String joinNames(JSONObject object) {
        StringBuilder sb = new StringBuilder();
        JSONArray nameArray = object.optJSONArray("name_arr");
        if(nameArray == null) {
            return object.optString("name_arr");
        }
        for (int index = 0; index < nameArray.length(); index++) {
            sb.append(nameArray.optString(index)).append(",");
        }
        // 去掉末尾的逗号
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }


    /**
     * Fills recognize_ticket_train_depart_date with the zero-padded month, day, 24-hour hour and
     * minute, in that order.
     */
    public static String formatTrainDepartDate(Context context, long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Resources resources = context.getResources();
        return resources.getString(R.string.recognize_ticket_train_depart_date,
                String.format(Locale.CHINA, "%02d",month),
                String.format(Locale.CHINA, "%02d",dayOfMonth),
                String.format(Locale.CHINA, "%02d",hourOfDay),
                String.format(Locale.CHINA, "%02d",minute));
    }

    /**
     * Wraps the whole JSON object in a single Hotel, so the list holds one entry. Empty input or
     * malformed JSON returns null.
     */
    public static List<Hotel> parseHotels(String hotelString, long messageId) {
        if (TextUtils.isEmpty(hotelString)) {
            return null;
        }
        Hotel hotel = null;
        List<Hotel> hotels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(hotelString);
            hotel = new Hotel(jsonObject, messageId);
            hotels.add(hotel);
            return hotels;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one Train per object in train_data_arr, each also given the root title_num and the
     * message id; entries that are not objects are skipped. Returns null for empty input,
     * malformed JSON or a missing array, but an empty list when the array has no usable entries.
     */
    public static List<Train> parseTrains(String trainString, long messageId) {
        if (TextUtils.isEmpty(trainString)) {
            return null;
        }
        List<Train> trains = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(trainString);
            String title = root.optString("title_num");
            JSONArray trainDataArr = root.optJSONArray("train_data_arr");
            if(trainDataArr != null) {
                for (int index = 0; index < trainDataArr.length(); index++) {
                    JSONObject jsonObject = trainDataArr.optJSONObject(index);
                    if (jsonObject == null) {
                        continue;
                    }
                    Train train = new Train(jsonObject, title, messageId);
                    trains.add(train);
                }
                return trains;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns one Air per departure in flight_data_arr, each paired with a matching transfer entry
     * when one exists. Returns null for empty input, malformed JSON, no passenger names or no
     * flight_data_arr.
     */
    public static List<Air> parseAirs(String airString, long messageId) {
        if (TextUtils.isEmpty(airString)) {
            return null;
        }
        List<Air> airs = new ArrayList<>();
        String airCom = null;
        try {
            JSONObject jsonObject = new JSONObject(airString);
            String names = RecognizeUtils.joinNames(jsonObject);
            if(TextUtils.isEmpty(names)) {
                return null;
            }
            JSONArray flightData = jsonObject.optJSONArray("flight_data_arr");
            JSONArray transferFlightData = jsonObject.optJSONArray("transfer_flight_data_arr");
            Air air;
            if(flightData != null) {
                for (int index = 0; index < flightData.length(); index++) {
                    JSONObject airObjectDepart = flightData.optJSONObject(index);
                    if (airObjectDepart == null) {
                        continue;
                    }
                    JSONObject airObjectReturn = null;

                    // The first departure's airline company is remembered and copied onto later
                    // departures whenever it is non-empty.
                    if(index == 0 ) {
                        airCom = nullToEmpty(airObjectDepart.optString("airline_company"));
                    }

                    // Without transfer data, each departure becomes an Air with no return leg.
                    if(transferFlightData == null || transferFlightData.length() <= 0) {
                        air = new Air(airObjectDepart, airObjectReturn, names, messageId);
                        if (index > 0 && !TextUtils.isEmpty(airCom)) {
                            air.setDepartAirlineCompany(airCom);
                        }
                        airs.add(air);
                        continue;
                    }

                    // Scans the transfers for one whose depart_flight_number equals this leg's
                    // flight_number; the first match is paired and ends the scan. If none matches,
                    // the check at the last index adds the departure alone, so each departure
                    // still yields one Air.
                    for (int index1 = 0; index1 < transferFlightData.length(); index1 ++) {
                        airObjectReturn = transferFlightData.optJSONObject(index1);
                        // nullToEmpty turns the literal "null" into an empty string, and the
                        // non-empty check below keeps empty numbers from matching.
                        String departFlightNumber = nullToEmpty(airObjectDepart.optString("flight_number"));
                        String transDepartFlightNumber = nullToEmpty(airObjectReturn.optString("depart_flight_number"));
                        if (!TextUtils.isEmpty(transDepartFlightNumber) && departFlightNumber.equals(transDepartFlightNumber)) {
                            air = new Air(airObjectDepart, transferFlightData.optJSONObject(index1), names, messageId);
                            if (index > 0 && !TextUtils.isEmpty(airCom)) {
                                air.setDepartAirlineCompany(airCom);
                            }
                            airs.add(air);
                            break;
                        }

                        if(index1 == transferFlightData.length() - 1) {
                            air = new Air(airObjectDepart, null, names, messageId);
                            if (index > 0 && !TextUtils.isEmpty(airCom)) {
                                air.setDepartAirlineCompany(airCom);
                            }
                            airs.add(air);
                        }
                    }
                }
                return airs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Classification of the subject is left entirely to ParseEmailManager.isVCEmail.
     */
    public static boolean isVerificationEmail(String subject) {
        return ParseEmailManager.isVCEmail(subject);
    }

    /**
     * Returns the code found by ParseEmailManager.parseVerCode. The result is null when the
     * message is null, the sender address cannot be parsed, the subject is not classed as a
     * verification email, the size is 1,500,000 or more, or the parser returns no map.
     */
    public static String extractVerificationCode(ConversationMessage messageContent) {
        if (messageContent == null) {
            return null;
        }

        String vc = null;
        Address address = Address.getEmailAddress(messageContent.mFrom);
        if (address != null) {
            boolean isVerification = isVerificationEmail(messageContent.subject);
            if (isVerification && messageContent.getSize() < 1500000) {
                Map<String, Object> resultMap = ParseEmailManager.parseVerCode(address.getAddress(), messageContent.bodyHtml,
                        messageContent.subject, null);
                if (resultMap != null) {
                    vc = (String) resultMap.get("code");
                }
            }
        }
        return vc;
    }
}
