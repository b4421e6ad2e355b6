/*
 * Receives any broadcast delivered to it and hands the context and intent unchanged to
 * EmailBroadcastProcessorService.processBroadcastIntent, doing no filtering itself.
 */
package com.velberia.email.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EmailBroadcastReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        EmailBroadcastProcessorService.processBroadcastIntent(context, intent);
    }
}
