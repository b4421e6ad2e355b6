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
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Add an account from the start: address and password, manual server settings, check against the server, account created. */
@RunWith(Start.Runner.class)
public class AccountSetupTest {
    private static final String ADDRESS = "tester@example.test";
    private final GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));

    @Before
    public void startServer() {
        server.start();
        server.setUser(ADDRESS, ADDRESS, "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addAccountManually() throws Exception {
        Activity basics = openSetup(ADDRESS, "secret");
        basics.findViewById(R.id.manual_login).performClick();
        idle(1);
        Intent next = shadowOf(basics).getNextStartedActivity();
        assertEquals(AccountSetupServer.class.getName(), next.getComponent().getClassName());

        Activity servers = Robolectric.buildActivity(AccountSetupServer.class, next).setup().get();
        idle(1);
        Start.assertRoom(servers.findViewById(R.id.account_server), servers.findViewById(R.id.account_port),
                servers.findViewById(R.id.account_server_smtp), servers.findViewById(R.id.account_port_smtp), servers.findViewById(R.id.next));
        Account account = enterServers(servers, ADDRESS);
        assertNotNull(account);
        assertEquals("127.0.0.1", account.getOrCreateHostAuthRecv(servers).mAddress);
        for (int i = 0; i < 40 && Mailbox.findMailboxOfType(servers, account.mId, Mailbox.TYPE_INBOX) <= 0; i++) {
            idle(1);
            Thread.sleep(250);
        }
        assertTrue(Mailbox.findMailboxOfType(servers, account.mId, Mailbox.TYPE_INBOX) > 0);
    }

    /**
     * From the start to account setup (no account yet), with the service the application starts run as the host runs it;
     * Next stays off while the address is empty and comes on with it.
     */
    public static Activity openSetup(String address, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS);
        // The host's account service knows the app's account type (its authenticator service).
        shadowOf(android.accounts.AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator(
                RuntimeEnvironment.getApplication().getString(R.string.account_manager_type_legacy_imap));
        Activity basics = Start.run();
        assertTrue(String.valueOf(basics), basics instanceof AccountSetupBasics);
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (EmailIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(EmailIntentService.class, started).create().handleIntent();
            }
        }
        // The service finishes its start-up on a thread of its own; wait for its last step.
        java.lang.reflect.Field uploader = com.velberia.email.uploader.ImportantDataUploader.class.getDeclaredField("appContext");
        uploader.setAccessible(true);
        for (int i = 0; i < 120 && uploader.get(null) == null; i++) {
            Thread.sleep(250);
        }
        EditText email = basics.findViewById(R.id.account_email);
        email.setText("");
        basics.<EditText>findViewById(R.id.account_password).setText(password);
        idle(1);
        assertFalse(basics.findViewById(R.id.next).isEnabled());
        email.setText(address);
        idle(1);
        assertTrue(basics.findViewById(R.id.next).isEnabled());
        Start.assertRoom(email, basics.findViewById(R.id.account_password), basics.findViewById(R.id.next), basics.findViewById(R.id.manual_login));
        return basics;
    }

    /** The servers' page filled in for the test server and sent on: the account of that address, once it is made, or null. */
    private Account enterServers(Activity servers, String address) throws Exception {
        servers.<EditText>findViewById(R.id.account_server).setText("127.0.0.1");
        servers.<EditText>findViewById(R.id.account_port).setText(String.valueOf(server.getPop3().getPort()));
        servers.<EditText>findViewById(R.id.account_server_smtp).setText("127.0.0.1");
        servers.<EditText>findViewById(R.id.account_username_send_server).setText(ADDRESS);
        servers.<EditText>findViewById(R.id.account_port_smtp).setText(String.valueOf(server.getSmtp().getPort()));
        servers.findViewById(R.id.next).performClick();
        for (int i = 0; i < 60 && Account.restoreAccountWithAddress(servers, address) == null; i++) {
            idle(1);
            Thread.sleep(250);
        }
        return Account.restoreAccountWithAddress(servers, address);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An address with nothing after its "@", set up by hand against the server, makes the account. */
    @Test
    public void addAccountManuallyWithBareAt() throws Exception {
        Activity basics = openSetup(ADDRESS, "secret");
        basics.<EditText>findViewById(R.id.account_email).setText("tester@");
        basics.findViewById(R.id.manual_login).performClick();
        idle(1);
        Activity servers = Robolectric.buildActivity(AccountSetupServer.class, shadowOf(basics).getNextStartedActivity()).setup().get();
        idle(1);
        servers.<EditText>findViewById(R.id.account_username).setText(ADDRESS);
        assertNotNull(enterServers(servers, "tester@"));
    }
}
