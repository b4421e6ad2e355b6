/*
 * Sets up the statistics SDK and turns incoming events into stored records. init validates the
 * config and publishes it as TimeSync.config before starting the session tracker, crash reporter
 * and main-process marker. onEvent filters, stamps and queues each event, and foreground and
 * background notices are forwarded to SessionTracker.
 */
package com.velberia.stat.session;

import android.app.ActivityManager;
import android.content.Context;

import com.velberia.analytics.core.CrashReporter;
import com.velberia.analytics.core.DynamicParamManager;
import com.velberia.analytics.core.SessionManager;
import com.velberia.m.a.d.dispatch.EventHandler;
import com.velberia.m.a.d.dispatch.EventManager;
import com.velberia.m.a.d.event.EventConfig;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.m.config.TimeSync;
import com.velberia.m.event.Event;
import com.velberia.m.event.StatConfig;
import com.velberia.stat.sdk.util.DeviceUtils;
import com.velberia.stat.sdk.util.Logger;
import com.velberia.stat.sdk.util.Prefs;
import com.velberia.stat.sdk.util.StringUtils2;

import java.util.List;
import java.util.Map;

/**
 * 统计事件自身处理类
 * 经过的流程：
 * 1、过滤被禁用的事件
 * 2、将event转换为EventRecord类型，设置event上报时间、sessionId和事件id
 * 3、交给存储队列处理
 */
final class EventDispatcher implements EventSink {
    /**
     * The queue is taken once when the singleton is built, and every accepted record goes to it.
     */
    private EventHandler storage = EventManager.getQueue();

    private EventDispatcher() {

    }

    public static EventSink getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static EventSink instance = new EventDispatcher();
    }

    @Override
    public void init(StatConfig config) {
        if (config == null) {
            throw new NullPointerException("StateConfig must not be null.");
        }

        if (config.getContext() == null) {
            throw new NullPointerException("StateConfig.Content must not be null, you must invoke setContext()");
        }

        // A missing app key is filled from the manifest meta-data entry named below.
        if (StringUtils2.isEmpty(config.getAppKey())) {
            config.setAppKey(DeviceUtils.getMetaData(config.getContext(), "KINGSOFT_STAT_CHANNEL"));
        }

        // Published before the components below start; DeviceInfoReporter, reached through
        // SessionTracker, reads TimeSync.config.
        TimeSync.config = config;
        DynamicParamManager.checkAsync();
        SessionTracker.getInstance().init(config.getContext());
        CrashReporter.getInstance().install();
        recordMainProcess(config.getContext());
        Logger.log("dw-android-sdk init finish.");
    }

    private String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Returns "" both when the list is unavailable and when no entry matches pid.
        if (runningApps == null) {
            return "";
        }
        int i = 0, size = runningApps.size();

        for (; i < size; i++) {
            if (runningApps.get(i).pid == pid) {
                return runningApps.get(i).processName;
            }
        }
        return "";
    }

    private void recordMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String packName = context.getPackageName();
        String processName = getProcessName(context, pid);
        // Only the process named after the package, the default main process, gets a new id, so
        // secondary processes leave the stored id alone.
        if (packName != null && packName.equals(processName)) {
            Prefs.put("stat_main_process_id", StringUtils2.generateId());
        }
    }

    @Override
    public void onEvent(Event parcel) {
        // The same log line covers all three rejections, including events disabled by
        // configuration.
        if (parcel == null || !parcel.hasName() || isEventFiltered(parcel.getName())) {
            Logger.log("EventParcel is null or EventName is empty.");
            return;
        }
        // Time, session and id are stamped here at dispatch rather than when the event was built,
        // and sendTimely copies the event's urgency flag.
        EventRecord record = EventRecord.fromEvent(parcel);
        record.eventTime = TimeSync.getCurrentTime();
        record.eventSession = SessionManager.getInstance().getSessionId();
        record.eventId = StringUtils2.generateId();
        record.sendTimely = parcel.isUrgent();
        storage.handle(record);
        Logger.log("on event happen, event detail is: {}", record.toString());
    }

    @Override
    public void onForeground() {
        SessionTracker.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        SessionTracker.getInstance().onBackground();
    }

    private boolean isEventFiltered(String eventName) {
        Map<String, EventConfig.ChannelConfig> filteredMap = TimeSync.handlers;//获取要过滤的事件类型
        // True only when the map is non-empty, has an entry for the name and that entry's disable
        // is set; e.g. an entry for page_view with disable true filters page_view, while a name
        // absent from the map passes.
        return StringUtils2.isEmpty(filteredMap) ? false : filteredMap.get(eventName) == null ? false : filteredMap.get(eventName).disable;
    }
}
