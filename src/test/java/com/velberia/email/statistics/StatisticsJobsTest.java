package com.velberia.email.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.stubs.StatsServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The app's statistics: events kept in kingsoftStatistics.db leave in batches to the stats server. */
@RunWith(Start.Runner.class)
public class StatisticsJobsTest {
    private StatsServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("velberia.server");
        server.stop();
    }

    /** Waits for what KingsoftAgent's upload thread was given. */
    private static void uploaded() throws Exception {
        ExecutorService executor = ReflectionHelpers.getStaticField(KingsoftAgent.class, "sUploadExecutor");
        executor.submit(() -> { }).get();
    }

    private static JSONObject event(JSONArray events, String name) throws Exception {
        for (int i = 0; i < events.length(); i++) {
            if (name.equals(events.getJSONObject(i).optString("eventName"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void eventsLeaveInOneBatchWhenTheAppIsLeft() throws Exception {
        KingsoftAgent.onEventHappened("WPSMAIL_T1");
        KingsoftAgent.onEventHappened("WPSMAIL_T1");
        KingsoftAgent.onPageViewHappened(7);
        KingsoftAgent.onPageViewHappened(7);
        // a screen is shown (the app start is counted) and left: with no account, the exit uploads
        ActivityController<KingsoftAgentDebugActivity> screen = Robolectric.buildActivity(KingsoftAgentDebugActivity.class).setup();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        uploaded();

        List<StatsServer.Request> batches = server.received("report/event");
        assertEquals(1, batches.size());
        JSONObject batch = new JSONObject(batches.get(0).body);
        JSONArray events = batch.getJSONArray("eventDetails").getJSONObject(0).getJSONArray("eventList");
        assertEquals(2, event(events, "WPSMAIL_T1").getInt("event"));
        assertEquals("1", event(events, "WPSMAIL_APP00").getString("event"));
        JSONObject pageViews = new JSONArray(event(events, "WPSMAIL_PAGE_VIEW").getString("event")).getJSONObject(0);
        assertEquals("7", pageViews.getString("v"));
        assertEquals(2, pageViews.getInt("c"));

        // what was sent is deleted: the next upload has only what came after
        KingsoftAgent.onEventHappened("WPSMAIL_T2");
        KingsoftAgent.KSOManualUploadData(app);
        uploaded();
        batches = server.received("report/event");
        assertFalse(batches.get(batches.size() - 1).body.contains("WPSMAIL_T1"));
        assertTrue(batches.get(batches.size() - 1).body.contains("WPSMAIL_T2"));
        screen.stop().destroy();
    }

    @Test
    public void accountEventsLeaveWithTheirAccountAndTheSwitchDropsEventsItTurnsOff() throws Exception {
        server.answer("switch/check", "{\"on\":1,\"offList\":[\"WPSMAIL_OFF\"]}");
        Mails.create("ann@example.com");
        KingsoftAgent.onEventHappened("WPSMAIL_U1", "ann@example.com");
        KingsoftAgent.onEventHappened("WPSMAIL_U1", "ann@example.com");
        KingsoftAgent.onEventHappened("WPSMAIL_OFF", "ann@example.com");
        MailStatistics.uploadAccountSetupData(app);
        uploaded();

        JSONObject batch = new JSONObject(server.received("report/account").get(0).body);
        assertEquals("ann@example.com", batch.getJSONArray("emails").getJSONObject(0).getString("email"));
        JSONObject user = batch.getJSONArray("userEvents").getJSONObject(0);
        assertEquals("ann@example.com", user.getString("email"));
        assertEquals("2", event(user.getJSONArray("events"), "WPSMAIL_U1").getString("event"));
        assertEquals(null, event(user.getJSONArray("events"), "WPSMAIL_OFF"));
    }
}
