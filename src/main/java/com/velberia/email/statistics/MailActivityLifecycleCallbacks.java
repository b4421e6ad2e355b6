/*
 * Tracks app sessions from activity lifecycle callbacks and sends statistics events at session
 * start and end. A pause posts an exit runnable to run after 2000 ms and a resume cancels it, so
 * moving between activities within that gap keeps one session, while a longer absence runs
 * onAppExit. onAppExit sets isNewSession, so the next resume does the start-of-session work in
 * onAppStart.
 */
package com.velberia.email.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.velberia.KSO.stat.Utils.LogUtil;
import com.velberia.email.EmailApplication;
import com.velberia.email.activity.setup.GestureActivity;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.promotion.PromotionEngine;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class MailActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final long INTERVAL = 2000;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this object, which must have one.
     */
    private Handler mHandler = new Handler();
    private String TAG = "MailActivityLifecycleCallback";
    /**
     * True before the first resume and again after an exit; cleared on each pause.
     */
    private boolean isNewSession = true;
    /**
     * Guards the one-time uploader initialisation for the life of this object.
     */
    private boolean isNewApplicationStart = true;

    public MailActivityLifecycleCallbacks() {
        LogUtil.i(TAG, "Init MailActivityLifecycleCallback success");
    }

    private void onAppStart(Activity activity) {
        
        if (isNewSession) {
            
            if(null != activity) {
                Class<?> currentActivity = activity.getClass();
                // The gesture lock is shown at session start unless the resumed activity is the
                // lock screen itself.
                if(currentActivity != GestureActivity.class) {
                    GestureActivity.showGestureLockView(activity);
                }
            }
            
            LogUtil.i(TAG, "Is a new start, insert a app start event");
            if (isNewApplicationStart) {
                // 程序第一次启动的时候开始进行定时上传
                LogUtil.i(TAG, "Is a new application start, init the data uploader");
                KingsoftAgent.KSOStatUploaderInit();
                isNewApplicationStart = false;
            }
            
            KingsoftAgent.onEventHappened("WPSMAIL_APP00");
            ToastBarUtils.sendCheckVipExpireBroadcast();
        }
    }

    Runnable mExitRunnable = new Runnable() {

        @Override
        public void run() {
            onAppExit();
        }
    };

    public void sendExitMessage() {
        mHandler.postDelayed(mExitRunnable, INTERVAL);
    }

    public void removeExitMessage() {
        mHandler.removeCallbacks(mExitRunnable);
    }

    /**
     * Runs only when no resume cancelled it within the interval. The manual upload happens only
     * when isInternational is false and there is no last viewed account; gesture lock and icon
     * count are reset either way.
     */
    private void onAppExit() {
        isNewSession = true;
        if (!Utility.isInternational(EmailApplication.getInstance())) {
            if(MailAppProvider.getLastViewedAccount() == null){
            // 用户退出，进行一次上传,如果手机信息+没有账户时就可以上传
            KingsoftAgent.KSOManualUploadData(EmailApplication.getInstance());
            }
        }
        // 重置锁屏界面的值
        EmailApplication.getInstance().setShowGestureLock(true);
        // 在用户退出程序的时候，应用程序图标数字置为0
        EmailApplication.getInstance().setApplicationIconNumber(true);
        LogUtil.i(TAG, "App exit, insert a app exit event");
        KingsoftAgent.onEventHappened("WPSMAIL_APP01");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        try {
            // Phones are locked to portrait, tablet UI leaves orientation unchanged, and any
            // failure is only logged.
            if (!Utils.useTabletUI(activity.getResources())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "failed to set Activity Orientation");
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared so a quick resume does not count as a new session; onAppExit sets it again if
        // the exit runnable fires.
        isNewSession = false;

        try {

            MiStatInterface.recordPageEnd();

        } catch (Exception e) {

            e.printStackTrace();
        }

        sendExitMessage();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cancelling the pending exit first keeps an activity switch from ending the session.
        removeExitMessage();

        onAppStart(activity);
        
        try {

            MiStatInterface.recordPageStart(activity, null);

        } catch (Exception e) {

            e.printStackTrace();

        }

        // The home-pressed flag is consumed once: it triggers ad collection and is cleared so
        // later resumes skip it.
        if (EmailApplication.getInstance().ON_HOME_PRESSED) {

            PromotionEngine.collectNewsFeedAd(EmailApplication.getInstance().getApplicationContext());

            EmailApplication.getInstance().ON_HOME_PRESSED = false;

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
