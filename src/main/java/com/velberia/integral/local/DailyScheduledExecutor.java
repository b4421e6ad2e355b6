/*
 * Runs on a fixed schedule to measure how long the app stays in the foreground, and reports
 * mission 3 once that time reaches twenty minutes. Each tick compares the current foreground state
 * with the state this instance saw on the previous tick. Every constructor overwrites the static
 * interval, and the scheduler reads it through getInterval.
 */
package com.velberia.integral.local;

import android.content.Context;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;

public class DailyScheduledExecutor implements Runnable {
    private final Context mContext;
    /**
     * False at construction, so the first foreground tick only records a start time.
     */
    private boolean mPreviousStatus = false;
    public static long sInterval;
    /**
     * 1000 * 60 * 1 = 60,000 ms, so one tick each minute.
     */
    public static final long DAILY_SCHEDULE_INTERVAL = 1000 * 60 * 1;

    public DailyScheduledExecutor(Context context) {
        mContext = context.getApplicationContext();
        sInterval = DAILY_SCHEDULE_INTERVAL;
    }

    public DailyScheduledExecutor(Context ctx, long interval) {
        this.mContext = ctx.getApplicationContext();
        sInterval = interval;
    }

    @Override
    public void run() {
        boolean currentState = Utility.isAppOnForeground(mContext);
        long totalTime = 0;
        if (currentState) {
            // Foreground on two ticks in a row asks for the accumulated time; a switch from
            // background to foreground restarts the measurement and leaves totalTime at 0.
            if (mPreviousStatus)
                totalTime = KingsoftAgent.calculateForegroundTime(mContext);
            else KingsoftAgent.setForegroundStartTime();
            mPreviousStatus = true;
        } else {
            mPreviousStatus = false;
        }

        // 20 minutes in the foreground completes mission 3
        if (totalTime >= 20 * 60 * 1000) {
            IntegralLocalController.missionFinished(mContext, 3, 405);
        }
    }

    public static long getInterval() {
        return sInterval;
    }
}
