package com.velberia.mail;

import android.os.Handler;

/**
 * The developer log of a screen: its work is posted on the screen's handler, so ending it drops
 * whatever is still pending there.
 */
public class MailLogService {

    private MailLogService() {
    }

    public static void destoryDevLoggingService(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
