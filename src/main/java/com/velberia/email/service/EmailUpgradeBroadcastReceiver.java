/*
 * Forwards every broadcast it receives to EmailBroadcastProcessorService's upgrade processing,
 * ignoring the intent's action and extras.
 */
package com.velberia.email.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EmailUpgradeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EmailBroadcastProcessorService.processUpgradeBroadcastIntent(context);
    }

}
