package com.velberia.email.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velberia.email.Start;
import com.velberia.email.eventbus.EventBusHelper;
import com.velberia.email.eventbus.Transferservice;
import com.velberia.email.eventbus.payload.longs.AccountKeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An account event on the bus starts the bus service, which hands it to the broadcast processor. */
@RunWith(Start.Runner.class)
public class BusServiceTest {
    @Test
    public void accountEventReachesProcessor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        Robolectric.buildService(Transferservice.class).create();
        AccountKeyEvent event = new AccountKeyEvent(10001);
        event.setAccountKey(5L);
        EventBusHelper.post(event);
        shadowOf(Looper.getMainLooper()).idle();
        Intent forwarded = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.hasExtra(Intent.EXTRA_INTENT)) {
                forwarded = i.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        assertEquals(5L, forwarded.getLongExtra("account_key", -1));
    }
}
