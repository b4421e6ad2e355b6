/*
 * Decides which launch page, if any, to put over the activity, trying them in fixed priority: the
 * introduction, then the launch ad, then the promo page, then a fallback page that is currently
 * never chosen. The chosen fragment is added to R.id.container. shouldShowIntroduce also stores
 * the current version code and logs install and upgrade events, so its result depends on whether
 * it has already run for this version.
 */
package com.velberia.email.ui.launch;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velberia.ad.AdConfigStore;
import com.velberia.ad.AdController;
import com.velberia.ad.AdManager;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.statistics.Statistics;
import com.velberia.mail.prefs.UserPreferences;
import com.velberia.mail.utils.MailUtils;
import com.velberia.promo.PromoController;

public class LaunchPageManager {
    private static LaunchPageManager instance;

    /**
     * Lazily created singleton, with creation guarded by the class lock.
     */
    public synchronized static LaunchPageManager getInstance() {
        if (instance == null) {
            instance = new LaunchPageManager();
        }
        return instance;
    }

    /**
     * 是否需要显示引导页，广告等页面，并且显示它们
     *
     * @param activity The activity to hold the fragment
     * @param intent The intent of email launching the activity
     * @return If added the fragment in view
     */
    public boolean showIntroduceIfNeeded(Activity activity, Intent intent) {
        Context context = EmailApplication.getInstance().getApplicationContext();
        LaunchFragment fragment = null;
        // shouldShowIntroduce stores the current version, so a second call at the same installed
        // version returns false; the introduction is shown once per new version.
        if (getInstance().shouldShowIntroduce(context)) {
            // The resource integer picks the variant, and any value other than 1 to 3 gives null,
            // so no page is added and false is returned.
            fragment = createPage(context.getResources().getInteger(R.integer.show_introduce));
            // 匹配到安装或者首次使用, 开启线程检查邮箱信息
            getInstance().collectUserEmailInfo(context);
            Statistics.onEvent("WPSMAIL_APP02");
        } else if (AdController.getInstance().shouldShowAd(context, intent)) {
            Statistics.onEvent("WPSMAIL_ADS_0C");
            // When an ad is due but no ad JSON is stored, the method returns false without trying
            // the promo page.
            if (TextUtils.isEmpty(AdConfigStore.getInstance(context).getLaunchAdJson())) {
                return false;
            }
            AdManager.onLaunchAdShow(context);
            fragment = AdController.getInstance().createAdFragment();
        } else if (PromoController.isEnabled()) {
            // When promo is enabled but not due, false is returned and the fallback page is not
            // considered.
            if (PromoController.isEnabled() && (PromoController.shouldShow(context, intent))) {
                fragment = PromoController.createFragment();
            } else {
                return false;
            }
        } else if (shouldShowSpecialPage()) {
            fragment = FallbackLaunchFragment.newInstance();
        }

        // commitAllowingStateLoss lets this run even after the activity saved its state, at the
        // cost of the transaction being lost on restore.
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 统计邮箱信息
     */
    public void collectUserEmailInfo(final Context context) {
        // 开启线程检查邮箱信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the named background thread, so the collection never blocks the launch
                // path.
                AccountSetupOptions.collectUserEmailInfo(context);
            }
        }, "threadOfCollectMailInfo").start();
    }

    private boolean shouldShowSpecialPage() {
        return false;
    }

    public static LaunchFragment createPage(int show_introduce) {
        LaunchFragment fragment = null;
        switch (show_introduce) {
            case 1:
                fragment = IntroduceWebFragment.newInstance();
                break;
            case 2:
                fragment = IntroduceFragment.newInstance();
                break;
            case 3:
                fragment = IntroduceVideoFragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * 是否显示欢迎页面
     *
     * @return 是否显示
     */
    public boolean shouldShowIntroduce(Context context) {
        boolean shouldShow = true;
        // A stored value of 0 means that no version was recorded before, which is treated as a
        // first use.
        int oldVersion = UserPreferences.getInstance(context).getLastVersionCode();
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stored 10 and installed 12 counts as an upgrade; missing package info is also counted as
        // an upgrade.
        boolean isVersionUp = packageInfo == null
                || (packageInfo.versionCode > oldVersion);

        // 两次记录发生变化 是升级
        if (oldVersion > 0 && isVersionUp) {
            Statistics.onEvent("WPSMAIL_APP03");
        } else if (oldVersion == 0) {
            Statistics.onEvent("WPSMAIL_APP04");
        }

        if (packageInfo != null) {
            // 记录当前版本号
            UserPreferences.getInstance(context).setLastVersionCode(
                    Math.max(packageInfo.versionCode, oldVersion));
        }

        boolean dialog = context.getResources().getBoolean(
                R.bool.show_introduce_dialog_if_upgrade);
        // With the dialog flag off, a fresh install (stored 0, installed 12) shows the
        // introduction, but an upgrade from 10 to 12 does not; with the flag on, any upgrade shows
        // it.
        if (MailUtils.isIntroduceDisabled(context.getResources())) {
            shouldShow = false;
        } else if (dialog || oldVersion <= 0) {
            shouldShow = isVersionUp;
        } else {
            shouldShow = false;
        }

        return shouldShow;
    }
}
