package com.velberia.m.event;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velberia.email.Start;
import com.velberia.m.a.d.dispatch.EventSender;
import com.velberia.m.config.TimeSync;
import com.velberia.stubs.StatsServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The analytics SDK: init fetches its remote settings, then the app-start event goes to the send address they name. */
@RunWith(Start.Runner.class)
public class EventManagerTest {
    private StatsServer server;

    @Before
    public void setUp() throws Exception {
        server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        server.answer("dynamicParam/v1/app/KEY", "{\"serverTime\":" + System.currentTimeMillis()
                + ",\"sendUrls\":{\"version\":" + System.nanoTime() + ",\"url\":\"(http://stats.example/collect)\"}}");
        EventManager.init(StatConfig.builder().context(RuntimeEnvironment.getApplication())
                .appKey("KEY").channel("test").build());
        for (int i = 0; i < 100 && (server.received("KEY").isEmpty() || TimeSync.sender == null
                || !TimeSync.sender.url.contains("/collect")); i++) {
            Thread.sleep(100);
        }
        assertTrue(TimeSync.sender.url.contains("/collect"));
    }

    @After
    public void tearDown() {
        System.clearProperty("velberia.server");
        server.stop();
    }

    /** The first batch that reached the send address, decoded, or "" when none came within 10 s. */
    private String sent() throws Exception {
        for (int i = 0; i < 100 && server.received("collect").isEmpty(); i++) {
            Thread.sleep(100);
        }
        return server.received("collect").isEmpty() ? ""
                : new String(Base64.getUrlDecoder().decode(server.received("collect").get(0).body), StandardCharsets.UTF_8);
    }

    @Test
    public void appStartGoesToTheSendAddressOfTheRemoteSettings() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sent().contains("\"_app_start\""));
    }

    @Test
    public void aFailedSendKeepsTheEventForTheNextSend() throws Exception {
        try (ServerSocket failing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            failing.setSoTimeout(10000);
            System.setProperty("velberia.server", "http://127.0.0.1:" + failing.getLocalPort());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            failing.accept().close();
        }
        System.setProperty("velberia.server", server.url());
        EventSender.triggerSend();
        assertTrue(sent().contains("\"_app_start\""));
    }
}
