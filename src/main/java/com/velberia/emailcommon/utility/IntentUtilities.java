package com.velberia.emailcommon.utility;

import android.content.Context;
import android.content.Intent;

/**
 * Intents the app builds for itself.
 */
public class IntentUtilities {

    /**
     * Opens the given activity as the single task of the app, as after a fresh start.
     */
    public static Intent createRestartAppIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
