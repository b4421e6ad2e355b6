/*
 * Unbound background service that listens on the default event bus from onCreate to onDestroy. It
 * turns selected event codes into email broadcast intents and hands them to
 * EmailBroadcastProcessorService.
 */
package com.velberia.email.eventbus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velberia.email.eventbus.payload.EventBase;
import com.velberia.email.eventbus.payload.longs.AccountKeyEvent;
import com.velberia.email.service.EmailBroadcastProcessorService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Transferservice extends Service {

    private static final String TAG = "Transferservice";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusHelper.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // If the system kills the service, START_REDELIVER_INTENT restarts it with the last
        // intent, so onCreate runs again and re-registers on the bus.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Sticky delivery hands the latest sticky EventBase to this service as soon as it registers.
     * MAIN_ORDERED queues the handling on the main thread. Codes other than those listed are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onReceive(EventBase event) {
        switch (event.getCode()) {
            case 10001:
                // The cast assumes every event posted with code 10001 is an AccountKeyEvent; any
                // other type throws ClassCastException here.
                final long accountKey = ((AccountKeyEvent) event).getAccountKey();
                Intent emailIntent = new Intent("com.velberia.email.action.ACTION_LOCAL_EMAIL");
                emailIntent.putExtra("account_key", accountKey);
                EmailBroadcastProcessorService.processBroadcastIntent(this, emailIntent);
                break;
            case 10002:
            case 10003:
            case 10004:
                Intent alarmIntent = new Intent("com.velberia.email.action.ACTION_SET_ALARM_TIME");
                EmailBroadcastProcessorService.processBroadcastIntent(this, alarmIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }
}
