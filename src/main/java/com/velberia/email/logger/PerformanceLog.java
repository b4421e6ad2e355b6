/*
 * Measures named spans. startAt opens a record under an object tag, holding the elapsed-realtime
 * clock and the current database-operation count. finish closes it and logs the duration, the
 * operations counted meanwhile, optional start and end points, and any attached data. One lock
 * guards the record map and the shared counter, and every method returns at once until enable has
 * been called. All output goes through LogUtils.e at error level, which isLoggable always admits.
 */
package com.velberia.email.logger;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class PerformanceLog {
    private static boolean enabled = false;
    /**
     * Keyed by objTag, with one open record per tag; a later start under the same tag replaces the
     * earlier record.
     */
    private static Map<String, PerformanceRecord> records = new HashMap<>();
    /**
     * Global across all records, so overlapping spans each count every operation recorded by any
     * caller during their time.
     */
    private static long dbOperCount = 0L;
    private static Lock lock = new ReentrantLock();

    static void enable() {
        enabled = true;
    }

    static void start(String objTag, String starTag) {
        startAt(objTag, starTag, null);
    }

    static void startAt(String objTag, String startTag, String startPoint) {
        if (!enabled) {
            return;
        }
        lock.lock();
        try {
            records.put(objTag, new PerformanceRecord(startPoint, startTag));
            // The mark carries the counter as it is at start and wall-clock time, not the elapsed
            // clock used for durations.
            LogUtils.e("PerformanceDataMark", buildMark(startTag, dbOperCount, true));
        } finally {
            lock.unlock();
        }
    }

    static void end(String objTag) {
        stop(objTag, null, null);
    }

    static void endAt(String objTag, String endPoint) {
        stop(objTag, null, endPoint);
    }

    static void stop(String objTag, String endTag, String endPoint) {
        finish(objTag, endTag, endPoint, true);
    }

    static void finish(String objTag, String endTag, String endPoint, boolean clearOperCount) {
        if (!enabled) {
            return;
        }
        // Read before the lock is taken, so time spent waiting for the lock is not counted in the
        // duration.
        long currentTime = SystemClock.elapsedRealtime();
        lock.lock();
        try {
            PerformanceRecord r = records.get(objTag);
            if (r != null) {
                // Example: a record started at 1000 ms with counter 4 and ended at 1250 ms with
                // counter 7, with no points or data, logs "name;time:250ms;db_oper_count:3".
                long time = currentTime - r.startTime;
                long dbOperTime = dbOperCount - r.startDbOperCount;
                StringBuilder builder = new StringBuilder(r.name + ";");
                if (!TextUtils.isEmpty(r.startPoint)) {
                    builder.append("start_point:").append(r.startPoint).append(";");
                }
                if (!TextUtils.isEmpty(endPoint)) {
                    builder.append("end_point:").append(endPoint).append(";");
                }
                builder.append("time:").append(time).append("ms").append(";");
                builder.append("db_oper_count:").append(dbOperTime);
                if (r.data != null) {
                    // HashMap iteration order, so data keys appear in no fixed order.
                    for (String key : r.data.keySet()) {
                        builder.append(";").append(key).append(":").append(r.data.get(key));
                    }
                }
                LogUtils.e("PerformanceData", builder.toString());
                LogUtils.e("PerformanceDataMark", buildMark(r.name, dbOperCount, false));
                // stop always passes true, so an ended record is removed and a second end for the
                // same tag logs nothing. With false the record stays, and a later end measures
                // again from the original start.
                if (clearOperCount) {
                    records.remove(objTag);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Produces "name:<tag>;type:start_point" or "type:end_point", then ";time:<wall-clock
     * ms>;db_oper_count:<n>;", ending with a semicolon.
     */
    static String buildMark(String tag, long dbOper, boolean isStart) {
        StringBuilder channelMark = new StringBuilder();
        channelMark.append("name");
        channelMark.append(":");
        channelMark.append(tag);
        channelMark.append(";");
        channelMark.append("type");
        channelMark.append(":");
        if (isStart) {
            channelMark.append("start_point");
        } else {
            channelMark.append("end_point");
        }
        channelMark.append(";");
        channelMark.append("time");
        channelMark.append(":");
        channelMark.append(System.currentTimeMillis());
        channelMark.append(";");
        channelMark.append("db_oper_count");
        channelMark.append(":");
        channelMark.append(dbOper);
        channelMark.append(";");
        return channelMark.toString();
    }

    static void putData(String objTag, String dataTag, Object data) {
        if (!enabled) {
            return;
        }
        lock.lock();
        try {
            PerformanceRecord record = records.get(objTag);
            if (record != null) {
                // Overwrites any earlier value for dataTag; calls for a tag with no open record
                // are ignored.
                record.data.put(dataTag, data);
            }
        } finally {
            lock.unlock();
        }
    }

    static void addData(String objTag, String dataTag, int num) {
        if (!enabled) {
            return;
        }
        lock.lock();
        try {
            PerformanceRecord record = records.get(objTag);
            if (record != null) {
                Object data = record.data.get(dataTag);
                if (data == null) {
                    record.data.put(dataTag, num);
                } else if (data instanceof Integer) {
                    int data1 = (Integer) data;
                    record.data.put(dataTag, data1 + num);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    static void clearData(String objTag) {
        if (!enabled) {
            return;
        }
        lock.lock();
        try {
            PerformanceRecord record = records.get(objTag);
            if (record != null) {
                record.data.clear();
            }
        } finally {
            lock.unlock();
        }
    }

    static void recordDbOper(int operType) {
        // Counts only while enabled. Spans that are open at the time include the increment in
        // their db_oper_count.
        if (enabled) {
            lock.lock();
            try {
                ++dbOperCount;
            } finally {
                lock.unlock();
            }
        }
    }

    private static class PerformanceRecord {
        long startTime;
        long startDbOperCount;
        String startPoint;
        String name;
        Map<String, Object> data;

        /**
         * Created inside startAt's lock, so the counter snapshot is taken consistently with other
         * locked updates.
         */
        PerformanceRecord(String point, String tag) {
            startTime = SystemClock.elapsedRealtime();
            startDbOperCount = dbOperCount;
            data = new HashMap<>();
            startPoint = point;
            name = tag;
        }
    }
}
