/*
 * Classifies activities and fragments by their concrete type for theming. One check decides
 * whether an activity gets the night-mode overlay in ThemeUtils.setTheme, and the other whether a
 * fragment hosts a web view.
 */
package com.velberia.theme;

import android.app.Activity;
import android.app.Fragment;

import com.velberia.email.activity.NewEmailPopupActivity;
import com.velberia.email.feedback.WebviewFragment;
import com.velberia.feedback.FeedbackHomeFragment;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.wpsaccount.view.WPSLoginActivity;

public class ThemeEngine {
    /**
     * 是否需要为 activity 添加夜间模式的背景遮罩层
     * @param activity
     * @return
     */
    public static boolean shouldAddBBackGround(Activity activity){
        // Returns false only for these three activity types, so every other activity gets the
        // overlay.
        if(! (activity instanceof OnlyWebviewActivity)
                && !(activity instanceof WPSLoginActivity)
                && !(activity instanceof NewEmailPopupActivity)){
            return true;
        }
        return false;
    }

    public static boolean hasWebview(Fragment fragment){
        // True only for these two fragment types.
        if(fragment instanceof WebviewFragment
                ||fragment instanceof FeedbackHomeFragment){
            return true;
        }
        return false;
    }

}
