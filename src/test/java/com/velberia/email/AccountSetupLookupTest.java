package com.velberia.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.stubs.StatsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Add an account by address and password only: the settings for the address's domain come from the config server, are checked against the mail server, and the account is made. */
@RunWith(Start.Runner.class)
public class AccountSetupLookupTest {
    private static final String ADDRESS = "tester@example.test";
    private final GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));
    private StatsServer config;

    @After
    public void stop() {
        mail.stop();
        if (config != null) {
            config.stop();
        }
        System.clearProperty("velberia.server");
    }

    @Test
    public void addsAccountWithLookedUpSettings() throws Exception {
        mail.start();
        mail.setUser(ADDRESS, ADDRESS, "secret");
        config = StatsServer.start();
        // The config server knows the domain: two POP3 settings, one on a closed port, one on this machine's mail server.
        config.answer("config/fetch", "{\"domain\":\"example.test\",\"configs\":[{\"id\":\"2\",\"recvProtocol\":\"pop3\","
                + "\"recvAddress\":\"127.0.0.1\",\"recvPort\":1,\"recvTemplate\":\"email\",\"sendProtocol\":\"smtp\","
                + "\"sendAddress\":\"127.0.0.1\",\"sendPort\":1,\"sendTemplate\":\"email\"},{\"id\":\"3\","
                + "\"recvProtocol\":\"pop3\",\"recvAddress\":\"127.0.0.1\",\"recvPort\":" + mail.getPop3().getPort()
                + ",\"recvFlags\":0,\"recvTemplate\":\"email\",\"sendProtocol\":\"smtp\",\"sendAddress\":\"127.0.0.1\","
                + "\"sendPort\":" + mail.getSmtp().getPort() + ",\"sendFlags\":0,\"sendTemplate\":\"email\"}]}");
        System.setProperty("velberia.server", config.url());
        Activity basics = AccountSetupTest.openSetup(ADDRESS, "secret");
        basics.findViewById(R.id.next).performClick();
        for (int i = 0; i < 80 && Account.restoreAccountWithAddress(basics, ADDRESS) == null; i++) {
            idle();
            Thread.sleep(250);
        }
        assertEquals("example.test", config.received("config/fetch").get(0).param("domain"));
        Account account = Account.restoreAccountWithAddress(basics, ADDRESS);
        assertNotNull(account);
        HostAuth recv = account.getOrCreateHostAuthRecv(basics);
        assertEquals("pop3", recv.mProtocol);
        assertEquals(mail.getPop3().getPort(), recv.mPort);
        assertEquals(ADDRESS, recv.mLogin);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
