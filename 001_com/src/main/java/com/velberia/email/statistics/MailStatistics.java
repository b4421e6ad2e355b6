package com.velberia.email.statistics;

import android.content.Context;

import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.integral.local.IntegralLocalController;

import org.json.JSONArray;

import java.util.ArrayList;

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

    /** Checks the local point missions that the app's state has already fulfilled. */
    public static void refreshIntegral(Context context) {
        IntegralLocalController.checkFinishedTask(context);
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
