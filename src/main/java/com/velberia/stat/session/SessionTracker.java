/*
 * Decides when an app session starts and accumulates use time, using handlers on the main looper.
 * Foreground and background notices move an active counter and the last pause time. A return after
 * at least 30 seconds, a start check one second after init, or a new local day at an activity stop
 * sends an app start event that resets the session. The 30-second and new-day cases also send the
 * stored use time as an end event, and lifecycle callbacks feed ActivityTimer.
 */
package com.velberia.stat.session;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.velberia.m.config.TimeSync;
import com.velberia.m.event.Event;
import com.velberia.stat.sdk.util.Logger;
import com.velberia.stat.sdk.util.Prefs;
import com.velberia.m.a.d.dispatch.EventBuilders;
import com.velberia.analytics.core.SessionManager;

import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class SessionTracker {
    private Handler startHandler;//启动的handler
    private Handler timeHandler;//统计应用使用时长的handler
    private Handler reportHandler;//上报设备信息、包列表、异常日志的handler

    /**
     * 0 means the app has not gone to the background in this process, which checkNewSession reads
     * as a long gap.
     */
    private long lastPauseTime = 0;//上次应用进入后台的时间
    /**
     * Raised by onForeground and lowered by onBackground; useTimeTask counts time only while it is
     * above 0.
     */
    private int activeCount = 0;//前台计数，判断依据

    /*
    应用启动时检测
    */
    private Runnable startCheckTask = new Runnable() {
        @Override
        public void run() {
            // Runs one second after init unless checkNewSession cancels it first; start type 3
            // with the pause flag set.
            sendAppStartEvent(true, 3);
        }
    };

    /*
    应用运行过程中检测
    */
    private Runnable useTimeTask = new Runnable() {
        @Override
        public void run() {
            long use_time = Prefs.get("app_use_time_record", (long) -1);
            // The default -1 keeps counting off until sendAppEndEvent seeds the value with 5.
            if (use_time > 0 && activeCount > 0) {
                Logger.log("app user time add...");
                Prefs.put("app_use_time_record", use_time + 5000L);
            }
            // Reposts itself on every run, so once started the loop never stops, whether or not
            // time was added.
            timeHandler.postDelayed(useTimeTask, 5000L);
        }

    };


    private SessionTracker() {
    }

    /**
     * 获取单例对象
     */
    public static SessionTracker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 注册生命周期回调，初始化handler
     * 延时发送应用启动事件
     * 定时累计应用使用时长
     */
    public void init(Context context) {
        if (context != null) {
            // Without an Application context no lifecycle callbacks are registered, so
            // ActivityTimer gets no calls.
            if (context instanceof Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ((Application) context).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            }

            startHandler = new Handler(context.getMainLooper());
            timeHandler = new Handler(context.getMainLooper());
            reportHandler = new Handler(context.getMainLooper());
        }
        if (startHandler != null) {
            startHandler.postDelayed(startCheckTask, 1000);
        }
        if (timeHandler != null) {
            timeHandler.postDelayed(useTimeTask, 5000L);
        }
    }

    /**
     * 应用进入前台
     * 距离上次进入后台超过间隔时间则发送应用启动事件
     */
    public void onForeground() {
        activeCount++;
        checkNewSession();
    }

    /**
     * 应用进入后台
     * 记录进入后台时间
     */
    public void onBackground() {
        activeCount--;
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * 距离上次进入后台超过30秒则视为新的会话：
     * 发送应用启动/结束事件，并延时上报设备信息/包列表/异常日志
     * 同时取消尚未执行的启动检测任务
     */
    private void checkNewSession() {
        long deltaTime = System.currentTimeMillis() - lastPauseTime;
        Logger.log("appStart deltaTime = {}", deltaTime);
        // E.g. on the first foreground lastPauseTime is 0, so deltaTime is the whole clock value
        // and a session starts with the pause flag false; returning after 10,000 ms keeps the
        // session, and after 45,000 ms a new one starts with the flag true.
        if (deltaTime >= 30000L) {
            sendAppStartEvent(lastPauseTime != 0, 1);
            // Runs after the start event, so EventDispatcher stamps the end event, which carries
            // the previous use time, with the new session id.
            sendAppEndEvent();
            reportHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceInfoReporter.getInstance().reportAll();
                }
            }, 20000);
        }

        if (startHandler != null) {
            // Runs on every foreground, cancelling the pending startCheckTask even when no new
            // session began.
            startHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 发送应用启动事件，并重置会话
     */
    private void sendAppStartEvent(boolean lastPauseTimeExist, int startTy) {
        Logger.log("appStartEvent, startType is = {}", startTy);
        // Defaults to true, so only the first start ever persisted reports firstUse true.
        boolean firstUse = Prefs.get("stat_app_started", true);
        if (firstUse) {
            Prefs.put("stat_app_started", false);
        }
        SessionManager.getInstance().reset();
        Prefs.put("stat_session_id", SessionManager.getInstance().getSessionId());

        Event appStartEvent = EventBuilders.appStartEvent(firstUse, startTy, lastPauseTimeExist);
        EventDispatcher.getInstance().onEvent(appStartEvent);
        Prefs.put("stat_app_last_start_time", TimeSync.getCurrentTime());
    }

    /**
     * 发送应用结束事件（记录的使用时长）
     * 并重置使用时长记录
     */
    private void sendAppEndEvent() {
        long userTime = Prefs.get("app_use_time_record", (long) -1);
        Logger.log("appEndEvent userTime = {}", userTime);
        if (userTime > 0) {
            Event appEndEvent = EventBuilders.appEndEvent(userTime);
            EventDispatcher.getInstance().onEvent(appEndEvent);
        }
        // Seeding 5 enables useTimeTask; e.g. after four foreground ticks the stored value is 5 +
        // 4 × 5,000 = 20,005.
        Prefs.put("app_use_time_record", 5L);
    }

    /**
     * Activity生命周期回调，记录页面时长
     */
    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityTimer.getInstance().startRecord(activity.getTitle(), activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityTimer.getInstance().resumeActivity(activity.getTitle(), activity.getClass().getName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // On resume, the page's elapsed time since creation is stored as its foreground time.
            ActivityTimer.getInstance().pauseRecord(activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityTimer.getInstance().resumeRecord(activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Checked before endRecord, so any date-change start and end events are dispatched
            // ahead of the page view event.
            checkDateChanged();
            ActivityTimer.getInstance().endRecord(activity.getClass().getName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        /**
         * 检测上次应用启动日期是否和当前日期一致，如果不一致则发送应用启动/结束事件
         */
        private void checkDateChanged() {
            long current = TimeSync.getCurrentTime() + TimeZone.getDefault().getRawOffset();
            int today = (int) (current / 86400000L);

            long last = Prefs.get("stat_app_last_start_time", 0L);
            last += TimeZone.getDefault().getRawOffset();
            int lastDay = (int) (last / 86400000L);
            // sendAppStartEvent stores the new start time, so later stops on the same local day
            // skip this.
            if (today != lastDay) {
                sendAppStartEvent(false, 1);
                sendAppEndEvent();
            }
        }
    }


    private static final class SingletonHolder {
        private static final SessionTracker instance = new SessionTracker();
    }
}
