/*
 * Decides which launch screen, if any, is added to the activity's container when the app starts.
 * showIntroduce checks its cases in order: a version upgrade picks an introduction through
 * createFragment and starts a background mail-info collection, then a due launch ad, then the
 * guide branch, and otherwise the controller supplied by LaunchHelper. checkVersionUpgrade both
 * answers whether to show the introduction and stores the newest version seen, so every call
 * changes preferences. getInstance hands out one shared instance.
 */
package com.velberia.email.ui.launch;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velberia.ads.AdManager;
import com.velberia.ads.AdPreferences;
import com.velberia.ads.AdsUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.launch.LaunchHelper;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

public class LaunchManager {
    private static LaunchManager instance = null;

    /**
     * Synchronized so two threads cannot each create their own instance.
     */
    public static synchronized LaunchManager getInstance(){
        if (instance == null){
            instance = new LaunchManager();
        }
        return instance;
    }

    // 返回true，表示有新的fragment显示出来，false则不显示
    public boolean showIntroduce(Activity activity, Intent intent) {
        // Preferences and resources come from the application context; the passed activity is only
        // needed for its fragment manager.
        EmailApplication appcontext = EmailApplication.getInstance();
        Context context = appcontext.getApplicationContext();
        LaunchFragment fragment = null;
        // 检查是否是新版本，如果是新版本，显示新版本介绍
        if (getInstance().checkVersionUpgrade(context)){
            fragment = LaunchManager.createFragment(context.getResources().getInteger(
                    R.integer.show_introduce));
            getInstance().collectMailInfo(context);
            MailStatistics.logEvent("WPSMAIL_APP02");
            // 检查是否有以前配置的广告，如果有显示，没有则退出
        } else if (AdManager.getInstance().shouldShowLaunchAd(context, intent)) {
            MailStatistics.logEvent("WPSMAIL_ADS_0C");
            String before = AdPreferences.getInstance(context).getSplashAd();
            // Without a stored ad the method returns false before recording a showing, and nothing
            // is added.
            if (TextUtils.isEmpty(before)) {
                return false;
            }
            // The showing is recorded before the launch fragment is obtained.
            AdsUtils.recordSplashAdShown(context);
            fragment = AdManager.getInstance().getLaunchState();
        } else if ((MailUtils.shouldShowMainAds(context) && AdsUtils.isDefaultSwitchOn() && !AdsUtils.isSplashAdShowTooMuch(context) && !TextUtils.isEmpty(AdPreferences.getInstance(context).getSplashAd()))
                || !LaunchHelper.handleIntent(context, intent)) {
            // 检查是否有启动页面，如果有显示，没有显示邮箱列表
            if (shouldShowGuide()) {
                // Reached when main ads are enabled, the default switch is on, the splash ad has
                // not been shown too often and one is stored, or when LaunchHelper does not handle
                // the intent; because shouldShowGuide returns false, fragment stays null here and
                // the method returns false.
                fragment = WelcomeFragment.newInstance();
            }
        } else {
            fragment = LaunchHelper.getController();
            Bundle args = new Bundle();
            if (intent != null) {
                // A missing just_dismiss extra counts as false, so the launch tag is set unless
                // the caller asks for a plain dismiss; a null intent leaves the arguments empty.
                boolean justDismiss = intent.getBooleanExtra("just_dismiss", false);
                if (!justDismiss) {
                    args.putBoolean(LaunchHelper.getLaunchTag(), true);
                }
            }
            fragment.setArguments(args);
        }
        // isAdded stops the same instance from being added twice; a null from createFragment or
        // the guide branch also ends here with false.
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment);
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, at the cost of it not being restored.
            ft.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    public void collectMailInfo(final Context context)
    {
        // Collection runs on its own named thread so showIntroduce does not wait for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                AccountSetupOptions.collectUserEmailInfo(context);
            }
        }, "threadOfCollectMailInfo");
        thread.start();
    }

    private boolean shouldShowGuide(){
        return false;
    }

    public static LaunchFragment createFragment(int show_introduce){
        LaunchFragment fragment = null;
        // Values 1, 2 and 3 select the web, page and video introductions; any other value returns
        // null, which makes showIntroduce return false.
        switch (show_introduce) {
            case 1: {
                fragment = IntroduceWebFragment.newInstance();
                break;
            }
            case 2: {
                fragment = IntroducePageFragment.newInstance();
                break;
            }
            case 3: {
                fragment = IntroduceVideoFragment.newInstance();
                break;
            }
        }
        return fragment;
    }

    public boolean checkVersionUpgrade(Context context) {
        int whatsnewLastShownVersionCode = UnifiedEmailPreferences
                .getInstance(context).getWhatsNewLastShownVersion();

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Missing package info counts as an upgrade; otherwise the installed code must exceed the
        // stored one, e.g. stored 110 and installed 120.
        boolean versionUpgrade = pi == null
                || pi.versionCode > whatsnewLastShownVersionCode;
        if(whatsnewLastShownVersionCode > 0 && versionUpgrade){
            MailStatistics.logEvent("WPSMAIL_APP03");
        }else if(whatsnewLastShownVersionCode == 0){
            MailStatistics.logEvent("WPSMAIL_APP04");
        }
        if (pi != null) {
            // Storing the maximum means the saved value never decreases, so after this call the
            // same installed version no longer counts as an upgrade.
            UnifiedEmailPreferences.getInstance(context)
                    .setWhatsNewLastShownVersion(
                            Math.max(pi.versionCode,
                                    whatsnewLastShownVersionCode));
        }

        // Tablet UI never shows the introduction. Otherwise an upgrade shows it when the config
        // flag allows it or when nothing was stored: stored 0 and installed 120 returns true even
        // with the flag off, while stored 110 needs the flag.
        return !com.velberia.mail.utils.MailUtils.useTabletUI(context.getResources())
                && (context.getResources().getBoolean(
                R.bool.show_introduce_dialog_if_upgrade) || whatsnewLastShownVersionCode <= 0)
                && versionUpgrade;
    }
}
