/*
 * Tracks how long the device stays online, checked on each scheduled run, and completes mission 3
 * once the accumulated alive time reaches 20 minutes.
 */
package com.velberia.integral.mission;

import android.content.Context;

import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;

public class PollingTask implements Runnable {

    private final Context context;
    /**
     * Static and reset to 60000 by every constructor; IntegralController reads it as the polling
     * period.
     */
    public static long intervalMillis;
    private boolean wasConnected = false;

    public PollingTask(Context context) {
        this.context = context.getApplicationContext();
        intervalMillis = 60000;
    }

    @Override
    public void run() {
        boolean connected = ToastUtils.isNetworkConnected(context);
        long currentTime;
        if (connected) {
            // The first connected run, or the first after being offline, starts a new span and
            // counts as 0; later connected runs take the accumulated time.
            if (wasConnected) {
                // accumulate alive time
                currentTime = MailStatistics.accumulateAliveTime(context);
            } else {
                MailStatistics.recordAliveStart();
                currentTime = 0;
            }
            wasConnected = true;

        } else {
            // just mark disconnected
            wasConnected = false;
            currentTime = 0;
        }

        // 20 minutes
        long target = 20 * 60 * 1000;
        if (currentTime >= target) {
            IntegralController.completeMission(context, 3L, 405);
        }
    }

    public static long getIntervalMillis() {
        return intervalMillis;
    }

}
