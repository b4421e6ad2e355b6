package com.velberia.KSO.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velberia.KSO.stat.payload.UploadScheduler;
import com.velberia.email.Start;
import com.velberia.stubs.StatsServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** KSO stat: recorded events are kept in its database and leave in one batch to the stats server. */
@RunWith(Start.Runner.class)
public class KsoStatTest {
    private static final String ACCOUNT = "a@example.com";
    private StatsServer server;
    private UploadScheduler uploader;
    private int seen;

    @Before
    public void setUp() throws Exception {
        server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        KsoStat.init(app);
        uploader = UploadScheduler.getInstance(app);
        uploader.upload(true); // what earlier tests left leaves first
        sent();
    }

    @After
    public void tearDown() {
        System.clearProperty("velberia.server");
        server.stop();
    }

    /**
     * The batches of this test's account that the server got since the last call. An app of the other sandbox (the tests
     * with native graphics) keeps its own statistics and may send them late, to whichever server is set then.
     */
    private String sent() {
        List<StatsServer.Request> batches = server.received("index2.php");
        StringBuilder bodies = new StringBuilder();
        for (; seen < batches.size(); seen++) {
            if (batches.get(seen).body.contains("\"" + ACCOUNT + "\"")) {
                bodies.append(batches.get(seen).body);
            }
        }
        return bodies.toString();
    }

    @Test
    public void recordedEventsLeaveInOneBatchAndAreDeleted() throws Exception {
        KsoStat.recordEvent("WPSMAIL_T_CLICK", ACCOUNT);
        KsoStat.recordEvent("WPSMAIL_T_CLICK", ACCOUNT);
        KsoStat.recordCount("WPSMAIL_T_COUNT", 3, ACCOUNT);
        Field executor = KsoStat.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(new Runnable() { public void run() { } }).get();

        assertTrue(uploader.upload(true));
        JSONArray events = new JSONObject(sent()).getJSONArray("events");
        assertEquals(2, events.getJSONObject(0).getJSONObject("events").getJSONArray("WPSMAIL_T_CLICK").length());
        assertEquals(3, events.getJSONObject(1).getJSONObject("events").getInt("WPSMAIL_T_COUNT"));

        assertTrue(uploader.upload(true));
        assertFalse(sent().contains("WPSMAIL_T_"));
    }

    @Test
    public void aCountWithoutNameIsDropped() {
        KsoStat.recordCount("", 1, ACCOUNT);
        KsoStat.recordCount("WPSMAIL_T_COUNT", 1, ACCOUNT);
        assertTrue(uploader.upload(true));
        String batch = sent();
        assertTrue(batch.contains("\"WPSMAIL_T_COUNT\":1"));
        assertFalse(batch.contains("\"\":1"));
    }

    @Test
    public void aFailedSendKeepsTheRowsForTheNextUpload() {
        KsoStat.recordCount("WPSMAIL_T_COUNT", 2, ACCOUNT);
        System.setProperty("velberia.server", "http://127.0.0.1:1");
        assertFalse(uploader.upload(true));

        System.setProperty("velberia.server", server.url());
        assertTrue(uploader.upload(true));
        assertTrue(sent().contains("\"WPSMAIL_T_COUNT\":2"));
    }
}
