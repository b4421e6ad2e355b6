package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.MailUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Account settings' server row opens the account's server settings: a password the server refuses is not kept, the right one is checked and saved. */
@RunWith(Start.Runner.class)
public class IncomingSettingsTest {
    private static final String ADDRESS = "tester@example.test";
    private final GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void serverRowSavesCheckedPassword() throws Exception {
        server.start();
        server.setUser(ADDRESS, ADDRESS, "new-secret");
        Mails mails = Mails.create(ADDRESS);
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        Account account = Account.restoreAccountWithId(mailbox, mails.accountId);
        HostAuth recv = account.getOrCreateHostAuthRecv(mailbox);
        recv.mPort = server.getImap().getPort();
        recv.setLogin(ADDRESS, "old-secret");
        recv.update(mailbox, recv.toContentValues());
        HostAuth send = account.getOrCreateHostAuthSend(mailbox);
        send.mProtocol = "smtp";
        send.mAddress = "127.0.0.1";
        send.mPort = server.getSmtp().getPort();
        send.setLogin(ADDRESS, "old-secret");
        send.save(mailbox);
        account.mHostAuthKeySend = send.mId;
        account.update(mailbox, account.toContentValues());

        MailUtils.openAccountSettings(mailbox, mails.account());
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        idle();
        Start.assertRoom(settings.findViewById(R.id.back), settings.findViewById(R.id.legacy_title), settings.findViewById(R.id.incoming));
        settings.findViewById(R.id.incoming).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertNotNull(open);
        // the server screen's bar shows its title, and its back closes the screen
        AccountSetupServer left = Robolectric.buildActivity(AccountSetupServer.class, open).setup().get();
        Start.assertRoom(left.findViewById(R.id.back));
        assertEquals(left.getString(R.string.settings_incoming), ((TextView) left.findViewById(R.id.legacy_title)).getText().toString());
        left.findViewById(R.id.back).performClick();
        assertTrue(left.isFinishing());
        AccountSetupServer screen = Robolectric.buildActivity(AccountSetupServer.class, open).setup().get();
        idle();
        EditText password = screen.findViewById(R.id.account_password);
        Start.assertRoom(password, screen.findViewById(R.id.next));
        password.setText("wrong-secret");
        screen.findViewById(R.id.next).performClick();
        DialogFragment error = null;
        for (int i = 0; i < 60 && error == null; i++) {
            idle();
            Thread.sleep(200);
            error = (DialogFragment) screen.getFragmentManager().findFragmentByTag("ErrorDialog");
        }
        assertNotNull(error);
        assertEquals("old-secret", HostAuth.restoreHostAuthWithId(mailbox, recv.mId).mPassword);
        error.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();
        password.setText("new-secret");
        screen.findViewById(R.id.next).performClick();
        for (int i = 0; i < 60 && !"new-secret".equals(HostAuth.restoreHostAuthWithId(mailbox, recv.mId).mPassword); i++) {
            idle();
            Thread.sleep(200);
        }
        assertEquals("new-secret", HostAuth.restoreHostAuthWithId(mailbox, recv.mId).mPassword);
        // the account is kept as it was, not left marked as in setup
        assertEquals(0, Account.restoreAccountWithId(mailbox, mails.accountId).mFlags & Account.FLAGS_INCOMPLETE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
