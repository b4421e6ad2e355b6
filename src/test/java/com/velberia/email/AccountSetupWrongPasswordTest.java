package com.velberia.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.activity.setup.AccountSetupServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A wrong password: the check against the server fails, the error dialog shows the server's refusal, no account is made. */
@RunWith(Start.Runner.class)
public class AccountSetupWrongPasswordTest {
    private static final String ADDRESS = "tester@example.test";
    private final GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server.start();
        server.setUser(ADDRESS, ADDRESS, "secret");
        Activity basics = AccountSetupTest.openSetup(ADDRESS, "not-the-password");
        basics.findViewById(R.id.manual_login).performClick();
        idle();
        Activity servers = Robolectric.buildActivity(AccountSetupServer.class, shadowOf(basics).getNextStartedActivity()).setup().get();
        servers.<EditText>findViewById(R.id.account_server).setText("127.0.0.1");
        servers.<EditText>findViewById(R.id.account_port).setText(String.valueOf(server.getPop3().getPort()));
        servers.<EditText>findViewById(R.id.account_server_smtp).setText("127.0.0.1");
        servers.<EditText>findViewById(R.id.account_username_send_server).setText(ADDRESS);
        servers.<EditText>findViewById(R.id.account_port_smtp).setText(String.valueOf(server.getSmtp().getPort()));
        servers.findViewById(R.id.next).performClick();
        Fragment error = null;
        for (int i = 0; i < 60 && error == null; i++) {
            idle();
            Thread.sleep(250);
            error = servers.getFragmentManager().findFragmentByTag("ErrorDialog");
        }
        assertNotNull(error);
        Start.assertRoom(((android.app.DialogFragment) error).getDialog().findViewById(R.id.dialog_button_ok));
        // The server's refusal is shown under the general message (the error-text hint service is not reachable here).
        assertEquals(servers.getString(R.string.account_setup_failed_dlg_server_message), error.getArguments().getString("ErrorDialog.Message"));
        assertTrue(error.getArguments().getString("ErrorDialog.Real_message"), error.getArguments().getString("ErrorDialog.Real_message").startsWith("-ERR"));
        assertNull(Account.restoreAccountWithAddress(servers, ADDRESS));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
