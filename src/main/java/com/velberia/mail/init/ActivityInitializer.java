package com.velberia.mail.init;

import android.app.Activity;

import com.velberia.mail.avatar.MailCacheHelper;

/**
 * What a screen opened straight from outside needs before it shows pictures: the image loader,
 * which the application sets up only on an initialised start.
 */
public class ActivityInitializer {

    public static void init(Activity activity) {
        MailCacheHelper.initImageLoader(activity.getApplicationContext());
    }
}
