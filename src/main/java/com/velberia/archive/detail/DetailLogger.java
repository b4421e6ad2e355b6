/*
 * Writes detail-screen debug messages to the error log, but only when the application runs in
 * debug mode.
 */
package com.velberia.archive.detail;

import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;

public class DetailLogger {
    public static void log(String msg) {
        if (ToastUtils.isDebugMode(EmailApplication.getInstance())) {
            LogUtils.e("Shield", msg);
        }
    }
}
