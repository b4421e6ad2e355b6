/*
 * Supports the bank bill feature. It recognizes and parses bill emails through a parsing library,
 * turns stored parse results into BankBill lists, and formats their dates. It also drives due-date
 * reminders. scheduleAllRemindAlarms queries stored bills not yet marked handled, parses each one,
 * and hands every card's due time to scheduleBillAlarm, which sets an alarm 14 hours earlier.
 * showBillNotification, called from restoreBillAlarm, posts the reminder, and markRemindHandled
 * writes -2 to billRemindTime so the query skips that bill afterwards. Alarms, notifications and
 * cancel intents are keyed by the message key cast to int, and one shared set of image-loader
 * options serves bank icons.
 */
package com.velberia.bankbill.utils;

import java.util.TimeZone;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.com.xy.sms.sdk.Iservice.ParseUtilCommon;
import cn.com.xy.sms.util.ParseEmailManager;

import com.android.emailcommon.provider.BankBill2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velberia.bankbill.BankBillPreferences;
import com.velberia.bankbill.model.BankBill;
import com.velberia.bankbill.view.BankBillActivity;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.notification.silence.SilenceSwitch;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.wakeup.AlarmUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBillUtils {

    /**
     * Built on the first getPhotoOptions call and reused by every later call.
     */
    private static DisplayImageOptions photoOptions;

    /**
     * Uses one drawable while loading and another when the URI is empty or loading fails. Images
     * are cached in memory and on disk and decoded as RGB_565 with the options from
     * getDecodeOptions.
     */
    public static DisplayImageOptions getPhotoOptions() {
        if (photoOptions == null) {
            photoOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.circle_message_photo_unload)
                    .showImageForEmptyUri(R.drawable.circle_message_photo_load_failed)
                    .showImageOnFail(R.drawable.circle_message_photo_load_failed)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                    .decodingOptions(getDecodeOptions()).build();
        }
        return photoOptions;
    }

    public static BitmapFactory.Options getDecodeOptions() {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        // Reads the icon dimensions through the application instance, so EmailApplication must
        // already exist; each call returns a fresh Options object.
        Context context = EmailApplication.getInstance().getApplicationContext();
        int minSize = (int) context.getResources().getDimension(R.dimen.bank_bill_icon_width);
        int maxSize = (int) context.getResources().getDimension(R.dimen.bank_bill_icon_height);
        decodeOptions.outWidth = minSize;
        decodeOptions.outHeight = maxSize;
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        return decodeOptions;
    }

    public static void initImageLoader(Context context) {
        MailCacheHelper.initImageLoader(context);
    }

    public static int daysUntil(long time) {
        if (time == -1)
            return -1;

        // Partial days round up: a time 36 hours ahead gives 1.5, reported as 2, while a time a
        // few hours past gives a small negative whose ceiling casts to 0. Input -1 is returned
        // unchanged as "no time".
        long t = time - System.currentTimeMillis();
        float tf = t / (24 * 3600 * 1000f);
        return (int) Math.ceil(tf);
    }

    public static String getBillDisplayDate(Context context, BankBill item) {
        // The text date is used only when there is no numeric due time; otherwise the due time is
        // formatted.
        if (item.getPaymentDueDate() == -1 && !TextUtils.isEmpty(item.getRepaymentDate())) {
            return item.getRepaymentDate();
        } else {
            return formatBillDate(context, item.getPaymentDueDate());
        }
    }

    public static String formatBillDate(Context context, long time) {
        // 0 means the date was absent from the parsed JSON.
        if (time == 0) {
            return context.getString(R.string.unknow);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", BankBillUtils.getDateLocale());
            Date date = new Date(time);
            return dateFormat.format(date);
        }
    }

    /** A day as the WPS calendar takes it for an all-day entry (the local day), e.g. "2024-03-01". */
    public static String formatCalendarDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(new Date(time));
    }

    /** A moment as the WPS calendar takes it (RFC 3339, Asia/Shanghai), e.g. "2024-03-01T08:30:00+08:00". */
    public static String formatCalendarTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return dateFormat.format(new Date(time));
    }

    public static String formatDateRange(Context context, long startTime, long endTime) {
        // If either end is missing, the result is the "unknown" string rather than half a range;
        // otherwise the result has the form yyyy/MM/dd-yyyy/MM/dd.
        if (startTime == 0 || endTime == 0) {
            return context.getString(R.string.unknow);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", BankBillUtils.getDateLocale());
            String startText = dateFormat.format(new Date(startTime));
            String endText = dateFormat.format(new Date(endTime));
            return startText + "-" + endText;
        }
    }

    public static String formatMonth(Context context, long time) {
        if (time == 0) {
            return "";
        } else {
            // Two-digit month followed by the localized month suffix; 0 gives an empty string.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM", BankBillUtils.getDateLocale());
            Date date = new Date(time);
            return dateFormat.format(date) + context.getResources().getString(R.string.month);
        }
    }

    public static String formatYear(long time) {
        // 0 gives an empty string instead of the epoch year.
        if (time == 0) {
            return "";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", BankBillUtils.getDateLocale());
            Date date = new Date(time);
            return dateFormat.format(date);
        }
    }

    /**
     * Returns 1 when time2 is later, -1 when it is earlier and 0 when they are equal, so ordering
     * by it is descending; compareTimes(100, 200) is 1.
     */
    public static int compareTimes(long time1, long time2) {
        int ret = 0;

        if (time2 > time1) {
            ret = 1;
        } else if (time2 < time1) {
            ret = -1;
        }

        return ret;
    }

    /**
     * Schedule all the alarms that have not yet been acknowledged (through the
     * notification shown to the user).
     */
    public static void scheduleAllRemindAlarms(Context context) {

        final BankBillPreferences billPrefs = BankBillPreferences.getInstance(context);

        // With auto remind off, nothing is scheduled.
        if (!billPrefs.isAutoRemind())
            return;

        final String[] projection = new String[]{
                "billParseResult", "messageKey"
        };

        // Excludes rows whose billRemindTime is -2, the value markRemindHandled writes. Keeps only
        // rows whose billFlags masked with 196608 equal 131072, that is, bit 17 set and bit 16
        // clear.
        final String where = "billRemindTime<>-2 AND (billFlags&196608)=131072";

        Cursor cursor = context.getContentResolver().query(BankBill2.bankBillUri, projection, where, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String billParseResult = cursor.getString(cursor.getColumnIndex("billParseResult"));
                    long messageId = cursor.getLong(cursor.getColumnIndex("messageKey"));
                    // Every card of the row gets an alarm request, all with the same message key
                    // and so the same broadcast PendingIntent. A card whose due time is past marks
                    // the whole message handled.
                    List<BankBill> items = parseBankBills(billParseResult, messageId);
                    if (items != null && items.size() > 0) {

                        for (int i = 0; i < items.size(); i++) {
                            long offset = items.get(i).getPaymentDueDate();
                            scheduleBillAlarm(context, offset, messageId);
                        }

                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, including parse or provider errors, is logged and ends the loop; the
            // finally block still closes the cursor.
            LogUtils.e("BankBillUtils", "queryBillRemindTime", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows the bill notification again for every card parsed from the given message.
     *
     * @param messageId message key of the bill
     */
    public static void restoreBillAlarm(Context context, long messageId) {

        // Does nothing when auto remind is off; a missing bill row only logs a warning.
        if (!BankBillPreferences.getInstance(context).isAutoRemind())
            return;

        BankBill2 bill = BankBill2.restoreWithMessageId(context, messageId);
        if (bill == null) {
            LogUtils.w("BankBillUtils", "restoreWithMessageId message is missing:" + messageId);
            return;
        }

        List<BankBill> items = parseBankBills(bill.getBillParseResult(), bill.getMessageId());
        if (items != null) {
            // All cards use the message key as their notification id, so each card's notification
            // replaces the one before it.
            for (int i = 0; i < items.size(); i++) {
                showBillNotification(context, items.get(i).getBankName(), buildCancelIntent(context, bill.getMessageId()),
                        bill.getMessageId());
            }
        }
    }

    /**
     * Builds a PendingIntent to cancel a bill's alarm.
     */
    public static PendingIntent buildCancelIntent(Context context, long messageId) {
        Intent intent = new Intent("com.velberia.email.action.CANCEL_BILL_ALARM");
        intent.setPackage(context.getPackageName());
        intent.putExtra("bill_message_id", messageId);
        // The request code is the message key cast to int, so each bill gets its own
        // PendingIntent, and FLAG_CANCEL_CURRENT discards an existing one for that key first.
        return PendingIntent.getService(context, (int) messageId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Mark remind alarm is shown to user.
     */
    public static void markRemindHandled(Context context, long messageId) {
        final ContentValues values = new ContentValues();
        // Applies to every row with this message key, which scheduleAllRemindAlarms then excludes.
        values.put("billRemindTime", -2L);
        context.getContentResolver().update(BankBill2.bankBillUri, values, "messageKey=?",
                new String[]{String.valueOf(messageId)});
    }

    // the alarm goes off 14 hours before the payment due time
    public static void scheduleBillAlarm(Context context, long offset, long messageId) {
        // offset is the due time in epoch ms. If it is -1, or if the point 14 hours earlier has
        // already passed, the bill is marked handled instead. For example, a 20:00 due time gives
        // a 06:00 alarm the same day, and a call at 07:00 marks the bill handled.
        if (offset == -1 || offset - 14l * 3600 * 1000 < System.currentTimeMillis()) {
            // there is no reminder time, or it expires, just mark it handled
            markRemindHandled(context, messageId);
            return;
        }
        // 14 * 3600 * 1000 is 50,400,000, which fits in an int, so the int arithmetic is exact.
        long target = offset - 14 * 3600 * 1000;
        Intent intent = new Intent("com.velberia.email.action.ACTION_BILL_ALARM");
        intent.setPackage(context.getPackageName());
        intent.putExtra("bill_message_id", messageId);
        // RTC_WAKEUP uses wall-clock time and wakes the device. A repeated call for the same
        // message key builds an equal PendingIntent.
        AlarmUtil.cancelAndSetAlarm(AlarmManager.RTC_WAKEUP, target, PendingIntent.getBroadcast(context, (int) messageId, intent, 0), "BankBillUtils");
    }

    /**
     * Show bill notification at "remind" time.
     */
    public static void showBillNotification(Context context, String cardNumber, PendingIntent deleteIntent, long messageId) {
        // Null becomes an empty string so the formatted text and hashCode below work.
        if (TextUtils.isEmpty(cardNumber)) {
            cardNumber = "";
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(ActivityHelper.getLauncherIcon(context, R.mipmap.ic_launcher_mail));
        builder.setSmallIcon(R.drawable.stat_notify_bill);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.bill_remind));
        builder.setContentText(context.getString(R.string.bill_remind_due, cardNumber));
        Notification notification = builder.build();

        // Removes any notification posted under the hash of the card text.
        manager.cancel(cardNumber.hashCode());
        // Sound, vibration and light defaults are added only while the silence switch is off.
        if (!SilenceSwitch.getInstance(context).isEnabled()) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.when = System.currentTimeMillis();

        notification.contentIntent = buildContentIntent(context, messageId);
        notification.deleteIntent = deleteIntent;
        // Posted under the message key cast to int, so a later notification for the same bill
        // replaces this one.
        manager.notify((int) messageId, notification);

        MailStatistics.logEvent("WPSMAIL_BANK_BILL_0F");
        // and mark that this reminder has been received
        markRemindHandled(context, messageId);

    }

    /**
     * 点击通知栏的提醒，直接跳转到信用卡页面
     */
    private static PendingIntent buildContentIntent(Context context, long messageId) {
        final Intent intent = new Intent(context, BankBillActivity.class);
        intent.putExtra("is_from_notification",true);
        // Using uptime as the request code gives each notification a distinct PendingIntent
        // instead of updating an earlier one.
        return PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static boolean isBillMessage(String content){
        boolean result = false;
        // Only the first scene returned is checked; the content counts as a bill when getBankId
        // recognizes it.
        String scenes[] = ParseEmailManager.getAllowScenes(content, null);
        if(scenes != null && scenes.length > 0) {
            int type = getBankId(scenes[0]);
            if(type != -1){
                result = true;
            }
        }
        return result;
    }

    public static JSONObject parseBillEmail(Context context,final String exStr, final String contentStr, long time) {
        JSONObject resultJson = null;
        // Content that filterBillContent does not accept becomes null, so the check below returns
        // null before any parsing.
        String mailString = filterBillContent(exStr);
        if (ParseUtilCommon.isNull(contentStr) || ParseUtilCommon.isNull(mailString)) {
            return resultJson;
        }
        try {

            HashMap<String, String> extendInfo = new HashMap<String, String>();
            // The message time is passed to the parser as decimal epoch milliseconds.
            extendInfo.put("msgTime", String.valueOf(time));

            //调用解析接口
            Map<String, Object> entityMap = ParseEmailManager.parseEmailToMap(context,mailString, contentStr, extendInfo);
            String bankFlag = null;
            // A result exists only when the parser reports a title_num with a recognized prefix;
            // the bank id is added as from_which and the map becomes the returned JSON. Any
            // exception leaves the result null.
            if(entityMap != null && null != entityMap.get("title_num")){
                bankFlag = (String)entityMap.get("title_num");
                int fromWhich = getBankId(bankFlag);
                if(fromWhich != -1){
                    entityMap.put("from_which",new Integer(fromWhich));
                    resultJson = new JSONObject(entityMap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    public static List<BankBill> parseBankBills(String value, long messageId){

        List<BankBill> result;
        // Null or empty input gives null, and malformed JSON also gives null; valid JSON without
        // credit_card_arr gives an empty list.
        if(TextUtils.isEmpty(value)) {
            result = null;
        } else {
            result = new ArrayList();

            try {
                JSONObject root = new JSONObject(value);
                String bankName = root.optString("bank_name");
                String userName = root.optString("owner_name");
                String bankIcon = root.optString("bank_icon");
                JSONArray cardJsonArray = root.optJSONArray("credit_card_arr");
                if (cardJsonArray != null) {
                    for (int i = 0; i < cardJsonArray.length(); ++i) {
                        JSONObject json = cardJsonArray.optJSONObject(i);
                        // The root's bank name, icon and owner, and the message key, are copied
                        // into every card.
                        BankBill item = new BankBill(json, messageId, bankName, bankIcon, userName);
                        result.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }

        }
        return result;
    }


    private static int getBankId(String billTemplate) {
        int fromWhich = -1;
        // Only templates beginning with "01003" map to 3; every other template gives -1.
        if (billTemplate.startsWith("01003")) {
            fromWhich = 3;
        }
        return fromWhich;
    }


    public static String filterBillContent(String contentStr){
        String exStr = null;
        // The input comes back unchanged when isBillMessage accepts it; otherwise the result is
        // null.
        if(isBillMessage(contentStr)){

            exStr = contentStr;
        }
        return exStr;
    }

    public static Locale getDateLocale() {
         // Falls back to US when there is no default locale.
         return Locale.getDefault() == null ? Locale.US : Locale.getDefault();
    }

}
