/*
 * Drives the launch-screen ad flow through one lazily created instance. It decides whether a
 * launch should show a splash ad, supplies the ad fragment, and starts background refreshes of
 * switch and ad data through AdsUtils. The image display options are built once and then shared
 * from a static field by every caller.
 */
package com.velberia.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velberia.email.provider.MailUtils;
import com.velberia.email.ui.launch.AdFragment;
import com.velberia.email.ui.launch.LaunchFragment;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdManager {
    private static AdManager instance;
    private static DisplayImageOptions imageOptions;

    public synchronized static AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static boolean isLauncherIntent(Intent intent) {
        return intent != null &&
                Intent.ACTION_MAIN.equals(intent.getAction()) &&
                intent.getCategories() != null &&
                intent.getCategories().contains(Intent.CATEGORY_LAUNCHER);
    }

    public LaunchFragment getLaunchState() {
        return AdFragment.newInstance();
    }

    /**
     * Every condition must hold: main ads are allowed, an account exists, the default server
     * switch reads exactly 1, the intent came from the launcher, a splash ad is stored, today's
     * show limit and interval are not exceeded, and the network is up.
     */
    public boolean shouldShowLaunchAd(Context context, Intent intent) {
        return MailUtils.shouldShowMainAds(context) &&
                !MailAppProvider.getInstance().isNoAccount() &&
                AdsUtils.isDefaultSwitchOn() &&
                isLauncherIntent(intent) &&
                !TextUtils.isEmpty(AdPreferences.getInstance(context).getSplashAd()) &&
                !AdsUtils.isSplashAdShowTooMuch(context) &&
                MailUtils.isNetworkAvailable(context);
    }

    /**
     * When main ads are allowed, this runs the full refresh, the splash switch and then the stats.
     * Otherwise it runs only the stats refresh, and only if ads in general are allowed.
     */
    public void handleLaunch(Context context) {
        if(MailUtils.shouldShowMainAds(context)) {
            AdsUtils.refreshAdData(context);
        } else if (MailUtils.shouldShowAds(context)){
            AdsUtils.refreshAdStats(context);
        }
    }

    public static void onLaunchFinished(Context context) {
        AdsUtils.refreshMainAds(context);
    }

    /**
     * This calls setDefaultSwitchOff, which stores 1 or 0, while updateAdSwitchAlt calls
     * setDefaultSwitchOn, which stores 1 or 2.
     */
    public void updateAdSwitch(Context context, boolean on) {
        AdsUtils.setDefaultSwitchOff(context,on);
    }
    public void updateAdSwitchAlt(Context context, boolean on) {
        AdsUtils.setDefaultSwitchOn(context, on);
    }


    /**
     * Options are built on the first call and reused after that; RGB_565 uses 2 bytes per pixel
     * and has no alpha channel.
     */
    public static DisplayImageOptions getImageOptions() {
        if(imageOptions != null) {
            return imageOptions;
        }
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(ImageUtils.getDisplayer()).build();
        return imageOptions;
    }

}
