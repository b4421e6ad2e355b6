package com.velberia.mail.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.velberia.email.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A GeTui push carrying an intent opens the page it names; the SDK's connect check opens nothing. */
@RunWith(Start.Runner.class)
public class GeTuiIntentServiceTest {

    private static void push(Application app, String payload) throws Exception {
        Intent intent = new Intent(app, GeTuiIntentService.class).putExtra(GTIntentService.KEY_PAYLOAD, payload.getBytes("UTF-8"));
        Robolectric.buildIntentService(GeTuiIntentService.class, intent).handleIntent();
    }

    @Test
    public void pushedIntentIsOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) { }

        push(app, "GeTuiIntentService");
        assertNull(shadowOf(app).getNextStartedActivity());

        push(app, "intent:#Intent;action=android.intent.action.VIEW;launchFlags=0x10000000;S.page=offer;end");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("offer", opened.getStringExtra("page"));
        assertNull(opened.getComponent());
    }
}
