/*
 * Chooses what to show at app start: a full-screen product introduction after a first install or
 * an upgrade, otherwise an opening ad, otherwise nothing. In each case the callback's
 * onSplashDismiss runs once the chosen screen closes. All state is static: mIntroDialog holds the
 * open introduction so cancelProductIntroduction can close it, and isShowSplash becomes true in
 * finishSplash, which stops the introduction from being chosen again while the process lives.
 */
package com.velberia.emailcommon.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velberia.ads.AdsEngine;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.IntroduceDialog;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.Utils;

public class SplashUtility {
    /**
     * Cleared in finishSplash and cancelProductIntroduction, so the dialog and its activity are
     * not held after the splash ends.
     */
    private static Dialog mIntroDialog;
    private static boolean isShowSplash = false;

    public static void handleSplashView(final Activity activity,
                                        final SplashDialogCallback callback) {
        if (shouldShowProductIntroduction(activity)) {
            showProductIntroduction(activity, callback);
            KingsoftAgent.onEventHappened("WPSMAIL_APP02");
        } else if (AdsEngine.getInstance().showOpenAd(activity)) {
            KingsoftAgent.onEventHappened("WPSMAIL_ADS_0C");
            // In the ad branch the callback waits until the ad dialog reports that it has been
            // dismissed.
            AdsEngine.getInstance().showSplashAD(activity, new AdsEngine.ADDialogDismissCallback() {
                @Override
                public void onAdDialogDismiss() {
                    finishSplash(callback);
                }
            });
        } else {
            finishSplash(callback);
        }
    }

    private static void showProductIntroduction(final Activity activity,
            final  SplashDialogCallback callback) {
        // When the dialog cannot be shown on this activity, the splash finishes at once and the
        // callback still runs.
        if (BaseDialog.isUnableToShow(activity)) {
            finishSplash(callback);
        } else {
            mIntroDialog = new IntroduceDialog(activity, R.style.whats_new_fullscreen);
            PackageInfo packageInfo = null;
            try {
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (packageInfo != null) {
                // Saved when the dialog appears, not when it closes, so later launches of the same
                // version skip it even if it was closed early.
                UnifiedEmailPreferences.get(activity).setOldVersionCode(packageInfo.versionCode);
            }
            mIntroDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishSplash(callback);
                }
            });
            mIntroDialog.show();
            // Runs on its own named thread, so showing the dialog does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AccountSetupOptions.collectUserEmailInfo(activity);
                }
            }, "threadOfCollectMailInfo").start();
        }
    }

    public static void cancelProductIntroduction() {
        if (mIntroDialog != null) {
            // Dismissing a dialog that is showing fires the listener set in
            // showProductIntroduction, so finishSplash and the callback still run.
            mIntroDialog.dismiss();
            mIntroDialog = null;
        }
    }

    private static boolean shouldShowProductIntroduction(final Activity activity) {
        final int oldVersionCode = UnifiedEmailPreferences.get(activity).getOldVersionCode();
        boolean shouldShow = false;
        PackageInfo packageInfo = null;
        PackageManager pm = activity.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // Example: stored 10 and installed 12 gives true and logs APP03; a stored 0 after a
            // first install logs APP04.
            shouldShow = packageInfo.versionCode > oldVersionCode;
        } else {
            // If the package info cannot be read, the introduction is assumed to be needed.
            shouldShow = true;
        }
        if (oldVersionCode > 0 && shouldShow) {
            KingsoftAgent.onEventHappened("WPSMAIL_APP03");
        } else if (oldVersionCode == 0){
            KingsoftAgent.onEventHappened("WPSMAIL_APP04");
        }
        // Later checks can only turn showing off: never on tablets, never once a splash has
        // finished, and not for upgrades when the resource flag is false; a first install with
        // oldVersionCode 0 is still shown it.
        if (Utils.useTabletUI(activity.getResources())) {

            shouldShow = false;

        } else if (isShowSplash()) {
            shouldShow = false;

        } else if (!activity.getResources().getBoolean(R.bool.show_introduce_dialog_if_upgrade) &&
                oldVersionCode > 0) {

            shouldShow = false;
        }

        return shouldShow;
    }

    private static void finishSplash(SplashDialogCallback callback) {
        // Set before the callback runs, so code in the callback already sees isShowSplash as true.
        isShowSplash = true;
        callback.onSplashDismiss();
        mIntroDialog = null;
    }

    public static boolean isShowSplash() {
        return isShowSplash;
    }

    public interface SplashDialogCallback {
        void onSplashDismiss();
    }
}
