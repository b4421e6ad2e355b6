package com.velberia.email.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velberia.KSO.stat.KsoStat;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.integral.local.IntegralLocalController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's statistics agent. Events are kept in the statistics database (see
 * {@link StatisticsDatabaseHelper}): a plain event in "events" (summed by name on upload), an
 * event of one account in "userdatas", and an event with a detail in "MultipleEvents". They leave
 * in batches: {@link AppEventUpload} sends the events, {@link UserEventsUploader} the accounts and
 * their events, and the KSO uploader its own tables.
 */
public class KingsoftAgent {
    private static final String TAG = "KingsoftAgent";

    /** Logs the upload bodies and replies. */
    public static boolean DEBUG = false;

    /** Batches leave every 8 hours while the app runs. */
    private static final long UPLOAD_PERIOD = 8 * 60 * 60 * 1000L;
    /** The device type KSO stat reports. */
    private static final String KSO_DEVICE_TYPE = "android";

    private static final String FOREGROUND_PREFS = "kingsoft_agent";
    private static final String KEY_FOREGROUND_DAY = "foreground_day";
    private static final String KEY_FOREGROUND_TOTAL = "foreground_total";

    private static final String EVENT_PAGE_VIEW = "WPSMAIL_PAGE_VIEW";
    private static final String EVENT_PAGE_TIME = "WPSMAIL_PAGE_TIME";
    private static final String EVENT_APP_DISTRIBUTE = "WPSMAIL_APP_DISTRIBUTE";
    private static final String EVENT_INTRODUCE_VIDEO = "WPSMAIL_INTRODUCE_VIDEO";
    private static final String EVENT_CALENDAR_UPLOAD_FAIL = "WPSMAIL_CALENDAR_UPLOAD_FAIL";
    private static final String EVENT_FILTER_RULE = "WPSMAIL_FILTER_RULE";

    /** What the user did with an app offered in an ad banner. */
    public enum AppAction {
        SHOW, DOWNLOAD, INSTALL
    }

    private static final ExecutorService sUploadExecutor = Executors.newSingleThreadExecutor();
    private static ScheduledExecutorService sScheduler;
    private static long sForegroundStart;
    private static final Map<String, Long> sResumeTimes = new HashMap<String, Long>();

    private KingsoftAgent() {
    }

    /** Counts one occurrence of the event. */
    public static void onEventHappened(String eventName) {
        MailStatistics.logEvent(eventName);
    }

    public static void onEvent(String eventName) {
        onEventHappened(eventName);
    }

    /** Counts one occurrence of the event for the account with this address. */
    public static void onEventHappened(String eventName, String email) {
        if (TextUtils.isEmpty(email)) {
            onEventHappened(eventName);
            return;
        }
        if (eventName == null) {
            return;
        }
        UserDataInfo info = new UserDataInfo();
        info.user = email;
        info.dataName = eventName;
        info.value = "1";
        info.type = Column.PLUS;
        info.time = String.valueOf(System.currentTimeMillis());
        ArrayList<UserDataInfo> infos = new ArrayList<UserDataInfo>(1);
        infos.add(info);
        insert(infos);
    }

    /** One view of a circle/discovery article, by its server id. */
    public static void onPageViewHappened(long serverId) {
        logDetail(EVENT_PAGE_VIEW, "id", String.valueOf(serverId));
    }

    public static void appDistributeHappened(String position, String title, AppAction action) {
        logDetail(EVENT_APP_DISTRIBUTE + "_" + action.name(), position, title);
    }

    /** How long the introduction video played (ms) before the user bought (true) or closed it. */
    public static void collectIntroduceVideoPlayTime(int playedMillis, boolean buy) {
        logDetail(EVENT_INTRODUCE_VIDEO, buy ? "buy" : "close", String.valueOf(playedMillis / 1000));
    }

    public static void uploadFailReasonOfUploadCalendar(String billId, String reason) {
        logDetail(EVENT_CALENDAR_UPLOAD_FAIL, billId, reason);
    }

    /** A filter rule the user added, with the mailbox its mails go to. */
    public static void collectFilterMessage(String filter, String mailboxName, Context context) {
        StatisticsDatabaseHelper.instance(context);
        logDetail(EVENT_FILTER_RULE, mailboxName, filter);
    }

    public static void onResume(Activity activity) {
        synchronized (sResumeTimes) {
            sResumeTimes.put(activity.getClass().getName(), System.currentTimeMillis());
        }
    }

    /** Records the seconds the screen was shown since its onResume. */
    public static void onPause(Activity activity) {
        Long start;
        synchronized (sResumeTimes) {
            start = sResumeTimes.remove(activity.getClass().getName());
        }
        if (start != null) {
            long seconds = (System.currentTimeMillis() - start) / 1000;
            logDetail(EVENT_PAGE_TIME, activity.getClass().getSimpleName(), String.valueOf(seconds));
        }
    }

    /** Starts the daily check of foreground time (a point mission). */
    public static void onAppForegroundScheduler(Activity activity) {
        IntegralLocalController.startScheduleTask(activity);
    }

    public static synchronized void setForegroundStartTime() {
        sForegroundStart = System.currentTimeMillis();
    }

    /**
     * Adds the time since the last start (or call) to today's foreground total and returns the
     * total in ms. A new day starts again from 0.
     */
    public static synchronized long calculateForegroundTime(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences(FOREGROUND_PREFS, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
        long total = today.equals(sp.getString(KEY_FOREGROUND_DAY, "")) ? sp.getLong(KEY_FOREGROUND_TOTAL, 0) : 0;
        if (sForegroundStart > 0 && now > sForegroundStart) {
            total += now - sForegroundStart;
        }
        sForegroundStart = now;
        sp.edit().putString(KEY_FOREGROUND_DAY, today).putLong(KEY_FOREGROUND_TOTAL, total).apply();
        return total;
    }

    /**
     * Starts the batch uploads once per process: the KSO stat uploader and, every 8 hours, the
     * events and account data kept here.
     */
    public static synchronized void KSOStatUploaderInit() {
        if (sScheduler != null) {
            return;
        }
        final Context context = EmailApplication.getInstance().getApplicationContext();
        KsoStat.init(true, ksoCid(context), AppInfo.getInstance(context).getChannel(), null,
                KsoStat.DeviceIdType.ANDROID_ID, KSO_DEVICE_TYPE);
        sScheduler = Executors.newSingleThreadScheduledExecutor();
        sScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                uploadStoredData(context);
            }
        }, UPLOAD_PERIOD, UPLOAD_PERIOD, TimeUnit.MILLISECONDS);
    }

    /** Sends what is stored now, off the calling thread (the KSO tables too). */
    public static void KSOManualUploadData(final Context context) {
        final Context appContext = context.getApplicationContext();
        sUploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KsoStat.initAndUpload(ksoCid(appContext), AppInfo.getInstance(appContext).getChannel(), null,
                        KsoStat.DeviceIdType.ANDROID_ID, KSO_DEVICE_TYPE);
                uploadStoredData(appContext);
            }
        });
    }

    /** KSO stat's client id: the app id of the manifest's meta-data when it is a number, else 0. */
    private static int ksoCid(Context context) {
        try {
            return Integer.parseInt(AppInfo.getInstance(context).getAppId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sends the accounts and their events now, off the calling thread. */
    public static void pushUserAccountSetupData(final Context context) {
        final Context appContext = context.getApplicationContext();
        StatisticsDatabaseHelper.instance(appContext);
        sUploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new UserEventsUploader(appContext).postEventsToServer();
                } catch (Exception e) {
                    LogUtils.e(TAG, "user data upload failed: " + e);
                }
            }
        });
    }

    /** One batch of each kind; runs on the caller's (background) thread. */
    static void uploadStoredData(Context context) {
        StatisticsDatabaseHelper.instance(context);
        try {
            new AppEventUpload(context).postServerEvent();
        } catch (Exception e) {
            LogUtils.e(TAG, "event upload failed: " + e);
        }
        try {
            new UserEventsUploader(context).postEventsToServer();
        } catch (Exception e) {
            LogUtils.e(TAG, "user data upload failed: " + e);
        }
    }

    /** An event with a detail: stored in MultipleEvents and counted per (key, value) on upload. */
    static void logDetail(String eventName, String subKey, String subValue) {
        MultipleEventInfo info = new MultipleEventInfo();
        info.eventKey = eventName;
        info.eventType = Column.EVENT_TYPE_JSON_VALUE;
        info.subKey = subKey;
        info.subValue = subValue;
        info.time = String.valueOf(System.currentTimeMillis());
        ArrayList<MultipleEventInfo> infos = new ArrayList<MultipleEventInfo>(1);
        infos.add(info);
        insert(infos);
    }

    private static void insert(ArrayList<? extends Info> infos) {
        try {
            StatisticsDatabaseHelper.instance(EmailApplication.getInstance().getApplicationContext());
            StatisticsDatabaseHelper.insertInfos(infos);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "cannot store event: " + e);
        }
    }
}
