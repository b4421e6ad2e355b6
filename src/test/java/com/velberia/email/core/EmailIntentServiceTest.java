package com.velberia.email.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velberia.email.EmailIntentService;
import com.velberia.email.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start hands the init work to EmailIntentService; its provider init tells the widgets to refresh. */
@RunWith(Start.Runner.class)
public class EmailIntentServiceTest {
    @Test
    public void startAndProviderInit() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EmailIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("action_init_application", started.getAction());
        Robolectric.buildIntentService(EmailIntentService.class, started).handleIntent();
        Intent init = new Intent(app, EmailIntentService.class).setAction(EmailIntentService.ACTION_INIT_PROVIDER);
        Robolectric.buildIntentService(EmailIntentService.class, init).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        boolean widgets = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            widgets |= "com.velberia.mail.ACTION_NOTIFY_DATASET_CHANGED".equals(i.getAction())
                    && i.getBooleanExtra("update-all-widgets", false);
        }
        assertTrue(widgets);
    }
}
