package com.velberia.mail.utils;

import android.content.Context;

/** The app-wide start and end steps of EmailApplication. */
public class AppUtils {
    private AppUtils() {
    }

    /** The app's wiring runs in the main process only, not in its ":remote"-style processes. */
    public static boolean isNeedInit(Context context) {
        return MailUtils.isMainProcess(context);
    }

    /** AppUtils keeps nothing between calls, so the end steps only note that the app ends. */
    public static void release() {
        LogUtils.d(LogTag.getLogTag(), "AppUtils.release");
    }

    public static void onAppTerminate(Context context) {
        LogUtils.d(LogTag.getLogTag(), "AppUtils.onAppTerminate");
    }
}
