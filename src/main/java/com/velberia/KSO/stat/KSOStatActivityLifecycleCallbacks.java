/*
 * Turns activity resume and pause callbacks into usage sessions and activity events. Each callback
 * queues its work on one single-thread executor, so event records and database updates run in
 * callback order off the main thread. A pause records the exit, the time spent in the activity and
 * the session end time, then posts a delayed exit runnable on the main looper. A resume within
 * mInterval cancels that runnable and keeps the session; otherwise onAppExit closes the session,
 * and the next resume inserts a new usage row whose ID is kept in a static field.
 */
package com.velberia.KSO.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velberia.KSO.stat.Utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class KSOStatActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private Handler mHandler;
    /**
     * Delay in milliseconds between a pause and the end of the session; defaults to 2000.
     */
    private long mInterval;
    /**
     * True at start and again after onAppExit, false after each pause; onAppStart inserts a usage
     * row only while it is true.
     */
    private boolean isNewSession ;
    /**
     * Set by a pause and cleared by a resume; onAppExit does nothing unless it is still set, which
     * neutralises an exit task queued just before the user returns.
     */
    private boolean mExitPending;
    private ExecutorService mSingleThreadExecutor;
    /**
     * Static, so every instance shares it; holds the row ID from the latest insertUsageHistory, or
     * -1 before any.
     */
    private static long mUsageHistoryId = -1L;
    private long mEnterTime ;
    private String mActivityName;

    private final String ACTIVITY_DURATION_EVENT_KEY = "activity_duration";
    private final String ENTER_ACTIVITY_PREFIX = "enter_";
    private final String EXIT_ACTIVITY_PREFIX = "exit_";

    private StatisticsDatabaseHelper statisticsDatabaseHelper;

    public KSOStatActivityLifecycleCallbacks(Context context) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mInterval = 2000L;
        isNewSession =true;
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        mEnterTime = -1L;
        mActivityName = "";
        if (context == null) {
            throw new RuntimeException("Input context is illegal");
        }
        initDatabaseHelper(context);

    }

    /**
     * Rejects a negative interval before checking the context; zero is accepted and ends the
     * session as soon as the main looper runs the posted runnable.
     */
    public KSOStatActivityLifecycleCallbacks(Context context, long interval) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mInterval = 2000L;
        isNewSession =true;
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        mEnterTime = -1L;
        mActivityName = "";

        if (interval < 0) {
            throw new RuntimeException("Input interval is illegal");
        }
        if (context == null) {
            throw new RuntimeException("Input context is illegal");
        }
        initDatabaseHelper(context);
        this.mInterval = interval;
    }


    public static long getUsageHistoryId() {
        return mUsageHistoryId;
    }

    public void sendExitMessage() {
        // Posted on the main looper; when it fires, onAppExit is queued on the executor. A
        // resume within mInterval cancels it and keeps the same session.
        this.mHandler.postDelayed(mExitRunnable, mInterval);
    }


    public void removeExitMessage() {
        this.mHandler.removeCallbacks(mExitRunnable);
    }


    /**
     * Runs on the main looper and only hands onAppExit to the executor, keeping the database work
     * in order with the resume and pause tasks.
     */
    Runnable mExitRunnable = new Runnable() {
        public void run() {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    onAppExit();
                }
            });
        }
    };

    /**
     * Starts a new usage history record if the previous session has ended.
     */
    private void onAppStart(long startTime) {
        if (isNewSession) {
            // new session
            LogUtil.i(KsoStat.logTag, "Is a new start, update all status as done and insert a new session");
            statisticsDatabaseHelper.finishRunningUsage();
            // The row starts with an end time 1500 ms after its start, e.g. start 10000 gives end
            // 11500; each later pause moves the end to the pause time.
            mUsageHistoryId = statisticsDatabaseHelper.insertUsageHistory(startTime, startTime + 1500);
        }
    }

    private void onAppExit() {
        if (!mExitPending) {
            return;
        }
        mExitPending = false;
        isNewSession = true;
        // Set all the events to upload status
        LogUtil.i(KsoStat.logTag, "App exit, update the end time and set all status as done");
        statisticsDatabaseHelper.finishRunningUsage();
    }

    /**
     * Remembers only the latest activity, so a second resume overwrites the first.
     */
    private synchronized void enterActivity(String activityName, long enterTime) {
        mActivityName = activityName;
        mEnterTime = enterTime;
    }

    private synchronized void exitActivity(String activityName, long exitTime) {
        // Records a duration only for the activity entered last and only if it was entered before
        // this exit; other pauses are ignored.
        if (mActivityName.equals(activityName) && mEnterTime < exitTime) {
            JSONObject jsonObject = new JSONObject();
            try {
                String activityKey = mActivityName.replace(".","_");
                // Milliseconds are rounded up to whole seconds: an exit 2300 ms after entry gives
                // ceil(2.3) = 3. The key replaces dots with underscores, so "ui.Main" becomes
                // "ui_Main".
                int duration = (int)Math.ceil((exitTime-mEnterTime) / 1000.00f);
                jsonObject.put(activityKey,duration);
                KsoStat.recordJson("",ACTIVITY_DURATION_EVENT_KEY,jsonObject);
            } catch (JSONException e) {
                LogUtil.e(KsoStat.logTag,"insert activity duration event failed. error message: "+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void initDatabaseHelper(Context context) {
        statisticsDatabaseHelper = StatisticsDatabaseHelper.getInstance(context);
        LogUtil.i(KsoStat.logTag, "Init KSOStatActivityLifecycleCallbacks success");
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // Time and name are taken on the main thread, so the queued task uses the moment of the
        // callback, not when the executor reaches it.
        final long startTime = System.currentTimeMillis();
        final String finalActivityName = activity.getLocalClassName();
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KsoStat.recordEvent(ENTER_ACTIVITY_PREFIX +finalActivityName,"");
                enterActivity(finalActivityName,startTime);
                // Cancelling the pending exit and clearing mExitPending before onAppStart keeps a
                // return within mInterval in the same session.
                removeExitMessage();
                mExitPending = false;
                onAppStart(startTime);
            }
        });
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        final long endTime = System.currentTimeMillis();
        final String finalActivityName = activity.getLocalClassName();
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KsoStat.recordEvent(EXIT_ACTIVITY_PREFIX +finalActivityName,"");
                exitActivity(finalActivityName,endTime);
                isNewSession = false;
                // The end time is written before the exit is scheduled, so onAppExit closes a row
                // that already ends at this pause.
                statisticsDatabaseHelper.updateUsageEndTime(mUsageHistoryId, endTime);
                mExitPending = true;
                sendExitMessage();
            }
        });
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
