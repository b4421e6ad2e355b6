package com.velberia.archive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.emailcommon.provider.ArchivedMessage;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.stubs.StatsServer;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Mail archived by hand is queued for the user (not while signed out); signing out clears the user's queue. */
@RunWith(Start.Runner.class)
public class ArchiveServiceTest {

    @Test
    public void queueUntilSignOut() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Mails mails = Mails.create("ann@example.com");
            long bill = mails.message("Bank <bill@bank.example>", "Your bill", "<p>Due: 120.00</p>", 1767225600000L);
            long trip = mails.message("Air <trip@air.example>", "Your trip", "<p>Flight MU5101</p>", 1767229200000L);
            ArchiveManager archive = new ArchiveManager(app);
            archive.archiveManually(bill, 0, 0); // signed out: refused
            assertFalse(ArchivedMessage.existsBySourceId(app, bill));

            // The sign-in service's paths are hidden: its reply is handed to the account as the sign-in request does.
            AccountManager2.getInstance().account.handleLogin(new JSONObject("{\"result\":\"ok\",\"accessid\":\"a42\","
                    + "\"secretkey\":\"k42\",\"userid\":42,\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}"));
            archive.archiveManually(bill, 0, 0);
            archive.archiveManually(trip, 0, 0);
            // the upload (its first step syncs the archive switch) goes to the cloud's hidden paths: not run here
            while (shadowOf(app).getNextStartedService() != null) {
            }
            assertTrue(ArchivedMessage.existsBySourceId(app, bill));
            assertTrue(ArchivedMessage.existsBySourceId(app, trip));

            AccountManager2.getInstance().logout();
            runStartedServices(app);
            assertFalse(ArchivedMessage.existsBySourceId(app, bill));
            assertFalse(ArchivedMessage.existsBySourceId(app, trip));
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    /** Runs the archive service for each intent started (waits up to 5 s for the first), as the system would. */
    private static void runStartedServices(Application app) throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).getNextStartedService();
        }
        for (; started != null; started = shadowOf(app).getNextStartedService()) {
            if (ArchiveService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(ArchiveService.class, started).create().handleIntent();
            }
        }
    }
}
