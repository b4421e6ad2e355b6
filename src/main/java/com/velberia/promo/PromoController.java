package com.velberia.promo;

import android.content.Context;
import android.content.Intent;

import com.velberia.email.ui.launch.IntroduceWebFragment;
import com.velberia.email.ui.launch.LaunchFragment;

/**
 * The launch page of a promotion campaign, shown in place of the ad page on a plain start.
 * This build carries no launch campaign: campaigns reach the user in the mail list
 * (PromotionManager), so the launch page stays off.
 */
public class PromoController {
    private static final boolean LAUNCH_CAMPAIGN = false;

    public static boolean isEnabled() {
        return LAUNCH_CAMPAIGN;
    }

    /** Only a start from the launcher shows the page. */
    public static boolean shouldShow(Context context, Intent intent) {
        return isEnabled() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The campaign is a web page, shown like the web introduction. */
    public static LaunchFragment createFragment() {
        return IntroduceWebFragment.newInstance();
    }
}
