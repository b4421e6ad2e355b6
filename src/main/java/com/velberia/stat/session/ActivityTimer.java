/*
 * Times each activity page, keyed by class name, and emits a page view event when it stops. Each
 * record holds the creation time and the page that was current at that moment. pauseRecord stores
 * the elapsed time as foreground time. endRecord computes the total time, dispatches the event
 * through EventDispatcher and removes the record.
 */
package com.velberia.stat.session;

import com.velberia.m.event.Event;
import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.dispatch.EventBuilders;
import com.velberia.stat.sdk.util.StringUtils2;

import java.util.HashMap;

class ActivityTimer {

    /**
     * One record per class name; a second startRecord for the same class replaces the earlier
     * record.
     */
    private HashMap<String, ActivityRecord> records = new HashMap<String, ActivityRecord>();
    private String currentActivity;

    private ActivityTimer() {
    }

    public static ActivityTimer getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static ActivityTimer instance = new ActivityTimer();
    }

    /** oncreate的时候
     * @param className 页面名
     * @param title 页面名称
     */
    public void startRecord(CharSequence title, String className) {
        ActivityRecord record = createRecord(title, className);
        records.put(className, record);
    }

    /**
     *  onStart的时候，没有记录则新建，并记为当前页面
     */
    public void resumeActivity(CharSequence title, String className) {
        ActivityRecord record = records.get(className);
        if (record == null) {
            record = createRecord(title, className);
            records.put(className, record);
        }
        // Marks this page as current, so records created afterwards take it as their previous
        // page.
        currentActivity = className;
    }

    public void pauseRecord(String className) {
        ActivityRecord record = records.get(className);
        if (record != null) {
            // Time since the record was created; foregroundTime stays 0 if this never runs before
            // endRecord.
            record.foregroundTime = TimeSync.getCurrentTime() - record.startTime;
        }
    }

    public void resumeRecord(String className) {

    }

    public void endRecord(String className) {
        ActivityRecord record = records.get(className);
        if (record != null) {
            record.totalTime = TimeSync.getCurrentTime() - record.startTime;

            Event pageEvent = EventBuilders.pageViewEvent(record.title, record.className, record.previousActivity,
                    record.foregroundTime, record.totalTime);
            EventDispatcher.getInstance().onEvent(pageEvent);

            // Removed after dispatch, so a repeated endRecord for this class does nothing until a
            // new record exists.
            records.remove(className);
        }
    }

    private static class ActivityRecord {
        String title;
        String className;
        String previousActivity;
        long startTime;
        long foregroundTime;
        long totalTime;
    }


    private ActivityRecord createRecord(CharSequence title, String className) {
        ActivityRecord record = new ActivityRecord();
        record.previousActivity = StringUtils2.isEmpty(currentActivity) ? "" : currentActivity.substring(0, currentActivity.length());
        // A null title becomes the text "null" through String.valueOf.
        record.title = String.valueOf(title);
        record.className = className;
        record.startTime = TimeSync.getCurrentTime();

        return record;
    }

}
