/*
 * Schedules and cancels alarms on the system AlarmManager, logging each call with the caller's tag
 * and arguments before making it. Every method except cancelAndSetAlarm logs at debug level
 * through logCall; cancelAndSetAlarm logs at error level.
 */
package com.velberia.wakeup;

import android.app.AlarmManager;
import android.app.PendingIntent;

public class AlarmUtil {

    // AlarmManager
    private static AlarmManager alarmManager = AlarmManagerProvider.getAlarmManager();

    /**
     * 设置收到AlarmManager的日志（仅debug）
     */
    private static void logCall(String header) {
        // This adds a stack frame, so the log prefix names AlarmUtil.logCall() instead of the
        // public method; that is why each header carries a Method field.
        AlarmRecordLog.logDebug(header);
    }

    // ----------AlarmManager相关----------------

    /**
     * 设置 AlarmManager
     */
    public static void setAlarm(int type, long triggerAtMillis, PendingIntent operation, String tag) {
        logCall("AlarmUtil,"+"Method:set,from:"+tag+",type:"+type+",triggerAtMillis:"+triggerAtMillis);

        alarmManager.set(type, triggerAtMillis, operation);
    }

    /**
     * Cancel 已经存在的AlarmManager
     */
    public static void cancelAlarm(PendingIntent operation, String tag) {
        logCall("AlarmUtil,"+"Method:cancel,from:"+tag);

        alarmManager.cancel(operation);
    }

    /**
     * Cancel 已经存在的AlarmManager然后设置新的
     */
    public static void cancelAndSetAlarm(int type, long triggerAtMillis, PendingIntent operation, String tag) {
        AlarmRecordLog.logError("AlarmUtil,"+"Method:cancelAndSet,from:"+tag+",type:"+type+",triggerAtMillis:"+triggerAtMillis);

        // Cancelling first drops any alarm pending for an equal PendingIntent before the new
        // trigger time is set.
        alarmManager.cancel(operation);
        alarmManager.set(type, triggerAtMillis, operation);

    }

    /**
     * 设置 AlarmManager 可重复调用
     */
    public static void setRepeatingAlarm(int type, long triggerAtMillis, long intervalMillis, PendingIntent operation, String tag) {
        logCall("AlarmUtil,"+"Method:setRepeating,from:"+tag+",type:"+type+",triggerAtMillis:"+triggerAtMillis+",intervalMillis:"+intervalMillis);

        alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, operation);
    }

    /**
     * Cancel 已经存在的AlarmManager然后设置精确的 AlarmManager
     */
    public static void cancelAndSetExactAlarm(int type, long triggerAtMillis, PendingIntent operation, String tag) {
        logCall("AlarmUtil,"+"Method:cancelAndSetExact,from:"+tag+",type:"+type+",triggerAtMillis:"+triggerAtMillis);

        alarmManager.cancel(operation);

        // setExact asks for delivery at the given time, while set may let the system defer and
        // batch the alarm.
        alarmManager.setExact(type, triggerAtMillis, operation);
    }

}
