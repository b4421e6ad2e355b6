package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.emailcommon.provider.Account;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.integral.local.IntegralLocalController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's usage statistics: each event is stored in the statistics database (table "events")
 * and later sent in one batch by {@link AppEventUpload}. A counted event is stored with value "1"
 * and is summed by name on upload; an event with a value is kept as it is.
 */
public class MailStatistics {
    private static final String TAG = "MailStatistics";

    private MailStatistics() {
    }

    /** States of the app-update download, kept as "state" in the "xieyi" preferences. */
    public enum DownloadState {
        INITIAL(0), DOWNLOADING(1), DOWNLOADCOMPLETE(2);

        private final int value;

        DownloadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Counts one occurrence of the event. */
    public static void logEvent(String eventName) {
        store(eventName, "1", Column.PLUS);
    }

    public static void onEvent(String eventName) {
        logEvent(eventName);
    }

    public static void recordEvent(String eventName) {
        logEvent(eventName);
    }

    public static void report(String eventName) {
        logEvent(eventName);
    }

    /** Stores the event with its value; such events are not summed on upload. */
    public static void logEventWithValue(String eventName, String value) {
        store(eventName, value, Column.UNPLUS);
    }

    public static void logEventWithArray(String eventName, JSONArray values) {
        store(eventName, values == null ? null : values.toString(), Column.UNPLUS);
    }

    /** Sends the stored events now, off the calling thread. */
    public static void flush(final Context context) {
        StatisticsDatabaseHelper.instance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new AppEventUpload(context.getApplicationContext()).postServerEvent();
                } catch (Exception e) {
                    LogUtils.e(TAG, "event upload failed: " + e);
                }
            }
        }, "MailStatisticsUpload").start();
    }

    public static void uploadManually(Context context) {
        flush(context);
    }

    public static void startDataUpload() {
        flush(EmailApplication.getInstance().getApplicationContext());
    }

    /** A sent mail: its account, subject, recipients, attachments and sizes, and where it was sent from. */
    public static void logSentMessage(Object account, String subject, List<String> recipients,
            List<String> attachments, long size, long messageId, String attachmentSizes, Object to,
            Object cc, Object bcc, String source) {
        logDetail("WPSMAIL_SENT_MESSAGE", "account", account, "subject", subject, "recipients", recipients,
                "attachments", attachments, "size", size, "id", messageId, "attachmentSizes", attachmentSizes,
                "to", to, "cc", cc, "bcc", bcc, "source", source);
    }

    /** A mail opened for reading. */
    public static void logViewedMessage(String sender, Object threadId, Object contentIds, Object folderIds,
            Object accountKey, String folderName, boolean encrypted, Object conversationType,
            String contentCount, Object mailType, Object encryptType, String messageCount,
            String attachmentSizes) {
        logDetail("WPSMAIL_VIEWED_MESSAGE", "sender", sender, "threadId", threadId, "contentIds", contentIds,
                "folderIds", folderIds, "account", accountKey, "folder", folderName, "encrypted", encrypted,
                "conversationType", conversationType, "contentCount", contentCount, "mailType", mailType,
                "encryptType", encryptType, "messageCount", messageCount, "attachmentSizes", attachmentSizes);
    }

    /** A click in an ad page, with the time spent on it (ms). */
    public static void logAdClick(int contentId, int mode, String button, long time) {
        logDetail("WPSMAIL_AD_CLICK", "contentId", contentId, "mode", mode, "button", button, "time", time);
    }

    public static void logFilterDetail(String filter, String mailboxName, Context context) {
        KingsoftAgent.collectFilterMessage(filter, mailboxName, context);
    }

    /** A recommended address the user took at sign-in. */
    public static void logRecommendClick(String emailAddress, String addressType) {
        logDetail("WPSMAIL_RECOMMEND_CLICK", "emailAddress", emailAddress, "addressType", addressType);
    }

    /** The addresses recommended at sign-in (each with "emailAddress" and "addressType"). */
    public static void logRecommendList(List<Map<String, String>> addresses) {
        logEventWithArray("WPSMAIL_RECOMMEND_LIST", addresses == null ? null : new JSONArray(addresses));
    }

    /** How many accounts of each mail domain the user has. */
    public static void logDomains(List<Account> accounts) {
        Map<String, Integer> domains = new HashMap<String, Integer>();
        for (Account account : accounts) {
            String address = account.getEmailAddress();
            if (address != null && address.indexOf('@') >= 0) {
                String domain = address.substring(address.indexOf('@') + 1).toLowerCase();
                Integer count = domains.get(domain);
                domains.put(domain, count == null ? 1 : count + 1);
            }
        }
        logEventWithValue("WPSMAIL_DOMAINS", new JSONObject(domains).toString());
    }

    /** The installed version and channel, once per version. */
    public static void logInstallInfo(Context context) {
        AppInfo info = AppInfo.getInstance(context);
        SharedPreferences sp = context.getSharedPreferences(UserEventsUploader.SP_STATISTICS, Context.MODE_PRIVATE);
        if (sp.getInt("install_info_version", 0) != info.getVersionCode()) {
            logDetail("WPSMAIL_INSTALL_INFO", "version", info.getVersionName(), "versionCode", info.getVersionCode(),
                    "channel", info.getChannel());
            sp.edit().putInt("install_info_version", info.getVersionCode()).apply();
        }
    }

    /** Sends the accounts and their events now. */
    public static void uploadAccountSetupData(Context context) {
        KingsoftAgent.pushUserAccountSetupData(context);
    }

    public static void uploadLoadedAccountInfo(Context context) {
        KingsoftAgent.pushUserAccountSetupData(context);
    }

    /** Refreshes, off the calling thread, which events the server wants reported. */
    public static void syncEsiConfig(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataPushSwitch.getSwitchInfoByType(context, DataPushSwitch.PushType.Event);
            }
        }, "MailStatisticsSwitch").start();
    }

    public static void recordAliveStart() {
        KingsoftAgent.setForegroundStartTime();
    }

    /** Today's time in the foreground (ms), counting up to now. */
    public static long accumulateAliveTime(Context context) {
        return KingsoftAgent.calculateForegroundTime(context);
    }

    /** Checks the local point missions that the app's state has already fulfilled. */
    public static void refreshIntegral(Context context) {
        IntegralLocalController.checkFinishedTask(context);
    }

    /** An event whose value is a JSON object of the given key/value pairs. */
    private static void logDetail(String eventName, Object... keyValues) {
        JSONObject detail = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                detail.put((String) keyValues[i], value instanceof List ? new JSONArray((List<?>) value) : value);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "cannot log " + eventName + ": " + e);
            return;
        }
        logEventWithValue(eventName, detail.toString());
    }

    private static void store(String eventName, String value, int plusable) {
        if (eventName == null) {
            return;
        }
        EventInfo info = new EventInfo();
        info.name = eventName;
        info.value = value;
        info.plusable = plusable;
        info.time = String.valueOf(System.currentTimeMillis());
        ArrayList<EventInfo> infos = new ArrayList<EventInfo>(1);
        infos.add(info);
        try {
            StatisticsDatabaseHelper.instance(EmailApplication.getInstance().getApplicationContext());
            StatisticsDatabaseHelper.insertEvents(infos);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "cannot store event " + eventName + ": " + e);
        }
    }
}
