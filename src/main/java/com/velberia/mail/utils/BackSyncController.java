/*
 * Schedules one wake-up broadcast 30 minutes ahead when a sync is requested while
 * Utility.isAppOnForeground reports false, and lets callers cancel it or block further scheduling.
 * All state lives in one lazily built instance, and turnOn is read from a resource on the first
 * getInstance call. When turnOn is false, startTimer and stopTimer do nothing and isInterruptSync
 * answers false. startTimer sets isRunning, interruptSync sets the block, and stopTimer clears
 * both, so after an interrupt only stopTimer lets startTimer schedule again.
 */
package com.velberia.mail.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;

public class BackSyncController {
    private final String TAG = "BackSyncController";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so the alarm fires 30 minutes of elapsed realtime after
     * startTimer.
     */
    private final int WAIT_PERIOD = 30 * 60 * 1000;
    private final String mAction = "com.velberia.email.action.NOTIFICATION_BACK_SYNC";
    private static BackSyncController mController;
    private static boolean turnOn = false;
    /** 是否终止同步 */
    private boolean interruptSync = false;
    /**
     * True from the moment an alarm is set until stopTimer or interruptSync releases it; while
     * true, startTimer does not schedule a second alarm.
     */
    private boolean isRunning = false;

    /**
     * startTimer needs mSyncConfig >= 2: a value of 1 schedules nothing, while 2 schedules the
     * alarm.
     */
    private final int minCount = 2;

    private AlarmManager mAlarmManager;

    private PendingIntent mPendingIntent;

    private BackSyncController() {
    }

    public static synchronized BackSyncController getInstance() {
        if (mController == null) {
            mController = new BackSyncController();
            turnOn = EmailApplication.getInstance().getResources()
                    .getBoolean(R.bool.notification_control_sync);
        }
        return mController;
    }

    public void startTimer(int mSyncConfig) {
        if (turnOn) {
            // turnOn can only be true after getInstance has created mController, so this lock
            // target is non-null; it is the same monitor the synchronized interruptSync method
            // uses.
            synchronized (mController) {
                EmailApplication mail = EmailApplication.getInstance();
                if (mSyncConfig >= minCount && !isRunning && !interruptSync
                        && !Utility.isAppOnForeground(
                                mail.getApplicationContext())) {

                    if (mAlarmManager == null) {
                        mAlarmManager = (AlarmManager) EmailApplication.getInstance()
                                .getSystemService(Context.ALARM_SERVICE);
                    }
                    if (mPendingIntent == null) {
                        Intent i = new Intent(mAction);
                        mPendingIntent = PendingIntent.getBroadcast(EmailApplication.getInstance()
                                .getApplicationContext(), 0, i, 0);
                    }

                    // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes
                    // the device when the alarm fires.
                    mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
                            .elapsedRealtime() + WAIT_PERIOD, mPendingIntent);

                    isRunning = true;
                }
            }
        }
    }

    public void stopTimer(Context context) {
        if (turnOn) {
            synchronized (mController) {
                // interruptSync is also checked, so a stop after an interrupt clears the block
                // even though no alarm is pending.
                if (isRunning || interruptSync) {
                    releaseAlarm();
                    interruptSync = false;
                    isRunning = false;
                }
            }
        }
    }

    public synchronized void interruptSync(Context context) {
        interruptSync = true;
        releaseAlarm();
        isRunning = false;
    }

    /**
     * Nulling both fields makes the next startTimer fetch the service again and build a fresh
     * PendingIntent.
     */
    private void releaseAlarm() {
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mPendingIntent);
            mAlarmManager = null;
            mPendingIntent = null;
        }
    }

    public boolean isInterruptSync() {
        if (!turnOn) {
            LogUtils.d(TAG, "isInterruptSync()" + "  turnOn=false, interruptSync:" + false);
            return false;
        }
        LogUtils.d(TAG, "isInterruptSync() interruptSync:" + interruptSync);
        return interruptSync;
    }

    public boolean isActionCorrect(String action) {
        // A null or empty action returns false without calling equals.
        return !TextUtils.isEmpty(action) ? (action.equals(mAction)) : false;
    }
}
