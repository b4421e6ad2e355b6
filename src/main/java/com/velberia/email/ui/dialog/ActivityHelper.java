/*
 * Static helpers for dialog code: one reports whether an activity can no longer host UI, and the
 * other opens the provider's input field through ActivityUtils.
 */
package com.velberia.email.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.ui.dialog.callback.EditTextProvider;

public class ActivityHelper {
    public static boolean isActivityInvalid(Activity activity) {
        boolean invalid = activity == null || activity.isFinishing();
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older releases only null and
        // finishing activities count as invalid.
        if(!invalid && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            invalid = activity.isDestroyed();
        }
        return invalid;
    }

    public static void navigateTo(Context context, final EditTextProvider provider){
        ActivityUtils.open(provider.getInputField(),context);
    }
}
