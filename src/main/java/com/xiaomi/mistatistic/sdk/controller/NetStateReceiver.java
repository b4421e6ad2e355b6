/*
 * Handles connectivity broadcasts: the sticky CONNECTIVITY_ACTION replayed at registration is
 * skipped, while later connectivity changes hand a new b to d.a().a.
 */
package com.xiaomi.mistatistic.sdk.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.xiaomi.mistatistic.sdk.controller.asyncjobs.b;

public class NetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        new h().a("receive a broadcast:" + action);
        // Registering for a sticky broadcast redelivers the current state at once, so skipping it
        // keeps registration itself from counting as a network change.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && isInitialStickyBroadcast()) {
                new h().a("sticky broadcast, skip it, " + action);
        } else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            new h().a("connectivity changed, start NetStateRecordJob location");
            d.a().a(new b());
        }    
    }
}
