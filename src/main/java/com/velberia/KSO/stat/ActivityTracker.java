/*
 * Measures how long each activity stays in the foreground and groups foreground use into sessions,
 * driven by activity resume and pause. Both callbacks pass their work to one single-thread
 * executor, so resume, pause and exit handling run one at a time in submission order and share the
 * page, timing and flag fields. A pause writes the session's end time and arms a 2 s check on the
 * main looper. A resume before that check fires cancels it, so moving between activities stays one
 * session, while a pause that lasts marks the next resume as a new session.
 */
package com.velberia.KSO.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velberia.email.logger.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Row id of the open usage-history session; static, so it is shared by every tracker instance,
     * and it stays -1 until the first resume inserts a row.
     */
    static private long sessionId = -1;
    private StatisticsDatabaseHelper dbHelper; // USED TO WRITE RECORDS
    private  Handler handler;
    private long exitDelayMs;
    /**
     * True when the next resume must open a new session row; it starts true, every pause clears
     * it, and only onAppExit sets it again.
     */
    private boolean newSession;
    private boolean paused;
    private ExecutorService executor;

    private long resumeTime = -1;
    private String currentPage = "";

    private final String durationEventId = "activity_duration";
    private final String enterPrefix = "enter_";
    private final String exitPrefix = "exit_";

    public ActivityTracker(Context ctx){

        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        // Grace period in ms between a pause and treating the app as left.
        this.exitDelayMs = 2000;
        this.newSession = true;

        if (ctx == null) {
            throw new RuntimeException("Input context is illegal");
        }

        initDatabase(ctx);
    }

    // Schedule a task that can be cancelled before execution
    Runnable exitCheck = new Runnable() {
        @Override
        public void run() {
            // Hops from the main looper to the executor so onAppExit reads paused only after any
            // already queued pause or resume work has run; a resume queued first clears paused,
            // and the exit handling then does nothing.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onAppExit();
                }
            });
        }
    };

    public  void scheduleExitCheck() {
        handler.postDelayed(exitCheck, exitDelayMs);
    }
    public  void cancelExitCheck() {
        handler.removeCallbacks(exitCheck);
    }

    private void startSession(long resumeTime){

        if (newSession) {
            LogUtils.i(KsoStat.logTag, "Is a new start, update all status as done and insert a new session");
            // Closes any usage rows still running, then inserts a row from resumeTime to
            // resumeTime + 1500 ms whose end the next pause overwrites; a resume at 10000 gives a
            // row spanning 10000 to 11500.
            dbHelper.finishRunningUsage();
            // creating a clean, open session
            sessionId = dbHelper.insertUsageHistory(resumeTime, resumeTime + 1500);
        }
    }

    private void onAppExit(){
        // A resume that ran after the check was armed leaves paused false, so the app is still in
        // the foreground.
        if (!paused) {
            return;
        }
        newSession = true;
        LogUtils.i(KsoStat.logTag, "App exit, update the end time and set all status as done");
        dbHelper.finishRunningUsage();
    }

    // --------------------------------------------- DATA RECORD FUNCTIONS -------------
    private synchronized void setCurrent(String pageName, long resumeTime){
        this.currentPage = pageName;
        this.resumeTime = resumeTime;
    }

    /**
     * Reports only when the paused page is the one last resumed and time moved forward; in any
     * other case nothing is written.
     */
    private synchronized void recordDuration(String page, long pauseTime){
        if(currentPage.equals(page) && resumeTime < pauseTime) {
            JSONObject object = new JSONObject();
            try {
                // Dots become underscores in the JSON key, and milliseconds round up to whole
                // seconds: 2300 ms gives ceil(2.3) = 3.
                object.put(currentPage.replace(".", "_"), (int)Math.ceil((pauseTime-resumeTime)/1000.0f)); // round up
                KsoStat.recordJson("", durationEventId, object);
            } catch (JSONException e) {
                LogUtils.e(KsoStat.logTag, "insert activity duration event failed. error message: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void initDatabase(Context ac) {

        // Provide a dbHelper
        dbHelper = StatisticsDatabaseHelper.getInstance(ac);
        LogUtils.i(KsoStat.logTag, "Init KSOStatActivityLifecycleCallbacks success");
    }

    // -------------------------------------------------------------Activity Lifecycle Callbacks methods
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        onPageResumed(activity.getLocalClassName(), System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onPagePaused(activity.getLocalClassName(), System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    public void onPageResumed(final String pageName, final long resumeTime) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                KsoStat.recordEvent(enterPrefix + pageName, "");
                setCurrent(pageName,resumeTime);
                paused = false;
                // The pending exit check is cancelled before startSession, so a pause followed by
                // a resume within the grace period keeps the same session because newSession is
                // still false.
                cancelExitCheck();
                startSession(resumeTime);
            }
        });
    }

    public void onPagePaused(final String pageName, final long pauseTime) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                KsoStat.recordEvent(exitPrefix + pageName, "");
                recordDuration(pageName, pauseTime);
                newSession = false;
                paused = true;
                // Moves the open session's end to this pause time; a later pause in the same
                // session moves it again.
                dbHelper.updateUsageEndTime(sessionId,pauseTime);
                scheduleExitCheck();
            }
        });
    }



}
