/*
 * Receives archive broadcasts and hands each one to an ArchiveCallback, passing the int under
 * extra_action_id together with the whole extras bundle. Intents without extras are logged and
 * dropped. With a null listener, a matching broadcast is logged but goes nowhere.
 */
package com.velberia.invoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velberia.archive.ArchiveCallback;
import com.velberia.email.logger.LogUtils;

/**
 * Forwards only the com.velberia.archive.archive broadcast to the callback; other actions are
 * dropped.
 */
class ArchiveReceiver extends BroadcastReceiver {

    private ArchiveCallback listener;

    public ArchiveReceiver(ArchiveCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.velberia.archive.archive".equals(action)) {
            LogUtils.w("Invoice", "archive receive");
            Bundle extra = intent.getExtras();
            if (extra == null) {
                LogUtils.w("Invoice", "onArchive extra is invalid");
            } else {
                // Bundle.getInt yields 0 when extra_action_id is absent, so a sender that omits it
                // reaches the callback as action 0.
                int actionId = extra.getInt("extra_action_id");
                if (listener != null) {
                    listener.onArchive(actionId, extra);
                }
            }
        }
    }
}
