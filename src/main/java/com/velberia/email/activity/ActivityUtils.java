package com.velberia.email.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.Utils;

/**
 * Checks on the state of an activity or fragment, the soft keyboard, and the features that only
 * the domestic edition has (skins, GeTui push).
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** True when the activity is null, finishing or destroyed: no UI work should be done on it. */
    public static boolean isActivityDead(Activity activity) {
        return ActivityHelper.isActivityDead(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isActivityUnavailable(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isDestroyedOrFinishing(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isDead(Activity activity) {
        return isActivityDead(activity);
    }

    public static boolean isAlive(Activity activity) {
        return !isActivityDead(activity);
    }

    /** True when the fragment is null, not added, or its activity is dead. */
    public static boolean isFragmentInvalid(Fragment fragment) {
        return fragment == null || !fragment.isAdded() || isActivityDead(fragment.getActivity());
    }

    public static boolean isTablet(Context context) {
        return context != null && Utils.isTablet(context.getResources());
    }

    public static void hideSoftInput(Activity activity) {
        ActivityHelper.hideSoftInput(activity);
    }

    public static void hideKeyboard(View view, Context context) {
        ActivityHelper.hideSoftInput(view, context);
    }

    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void open(View view, Context context) {
        showSoftInput(view, context);
    }

    /** Skins are a feature of the domestic edition. */
    public static boolean isSkinDisabled(Context context) {
        return Utility.isInternational(context);
    }

    /** GeTui push is a feature of the domestic edition. */
    public static boolean isPushDisabled(Context context) {
        return Utility.isInternational(context);
    }

    /**
     * While a selection (action) mode is shown the status bar takes the action mode's color; the
     * color it had comes back when the mode ends.
     */
    public static void onActionModeStarted(Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        final android.view.Window window = activity.getWindow();
        final View decor = window.getDecorView();
        if (decor.getTag(R.id.action_mode_status_bar_color) == null) {
            decor.setTag(R.id.action_mode_status_bar_color, window.getStatusBarColor());
        }
        window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_color));
    }

    public static void onActionModeFinished(Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        final android.view.Window window = activity.getWindow();
        final Object color = window.getDecorView().getTag(R.id.action_mode_status_bar_color);
        if (color instanceof Integer) {
            window.setStatusBarColor((Integer) color);
            window.getDecorView().setTag(R.id.action_mode_status_bar_color, null);
        }
    }

    /** A setup screen: the keyboard shrinks the window instead of covering the fields. */
    public static void initWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /** The screen leaves the way it came: sliding out to the right. */
    public static void finishTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
    }

    public static boolean isSoftInputShown(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isAcceptingText();
    }
}
