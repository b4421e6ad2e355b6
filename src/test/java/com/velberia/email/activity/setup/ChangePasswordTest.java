package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.service.MailJobsTest;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.Mails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** After the server's password changed, a pull's login-failure notice opens the change-password dialog (the separate-SMTP-check setting on, the stored SMTP password right): an empty password and one the server refuses are refused; the new one, typed into the same dialog, is checked against the server and stored, and the next pull logs in. */
@RunWith(Start.Runner.class)
public class ChangePasswordTest {
    private static final String ADDRESS = "me@test.local"; // the account MailJobsTest.sync pulls
    private final GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changesPassword() throws Exception {
        server.start();
        server.setUser(ADDRESS, ADDRESS, "new-secret");
        GreenMailUtil.sendTextEmail(ADDRESS, "ann@test.local", "Welcome back", "hi", server.getSmtp().getServerSetup());
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Mails mails = Mails.create(ADDRESS);
        Account account = Account.restoreAccountWithId(app, mails.accountId);
        HostAuth recv = account.getOrCreateHostAuthRecv(app);
        recv.mProtocol = "pop3";
        recv.mPort = server.getPop3().getPort();
        recv.setLogin(ADDRESS, "old-secret");
        recv.update(app, recv.toContentValues());
        HostAuth send = account.getOrCreateHostAuthSend(app);
        send.mProtocol = "smtp";
        send.mAddress = "127.0.0.1";
        send.mPort = server.getSmtp().getPort();
        send.setLogin(ADDRESS, "new-secret");
        send.save(app);
        account.mHostAuthKeySend = send.mId;
        account.update(app, account.toContentValues());
        new AccountPreferences(app, ADDRESS).setSmtpIndependentVerification(true); // as the setup screens set it

        // the server's password changed: a pull posts the login failure, whose tap opens Change password
        assertTrue(MailJobsTest.sync(Mailbox.createSyncBundle(mails.inboxId)).await(20, TimeUnit.SECONDS));
        Intent tap = shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(0x20000000 | (int) account.mId).contentIntent).getSavedIntent();
        assertEquals(ChangePWActivity.class.getName(), tap.getComponent().getClassName());
        ChangePWActivity screen = Robolectric.buildActivity(ChangePWActivity.class, tap).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(dialog.findViewById(R.id.change_pw_dialog_edit), dialog.findViewById(R.id.dialog_button_ok));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("old-secret", HostAuth.restoreHostAuthWithId(app, recv.mId).mPassword);
        // a password the server refuses is reported and not kept
        dialog.<EditText>findViewById(R.id.change_pw_dialog_edit).setText("wrong-secret");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 60 && screen.getFragmentManager().findFragmentByTag("ErrorDialog") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertNotNull(screen.getFragmentManager().findFragmentByTag("ErrorDialog"));
        assertEquals("old-secret", HostAuth.restoreHostAuthWithId(app, recv.mId).mPassword);

        // the refusal is closed and the right password typed into the same dialog
        View refusalOk = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("ErrorDialog")).getDialog()
                .findViewById(R.id.dialog_button_ok);
        Start.assertRoom(refusalOk);
        refusalOk.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.<EditText>findViewById(R.id.change_pw_dialog_edit).setText("new-secret");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 60 && !"new-secret".equals(HostAuth.restoreHostAuthWithId(app, recv.mId).mPassword); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertEquals("new-secret", HostAuth.restoreHostAuthWithId(app, recv.mId).mPassword);
        assertEquals("new-secret", HostAuth.restoreHostAuthWithId(app, send.mId).mPassword);
        // the next pull logs in and fetches the server's mail
        assertTrue(MailJobsTest.sync(Mailbox.createSyncBundle(mails.inboxId)).await(20, TimeUnit.SECONDS));
        assertEquals(1, EmailContent.count(app, EmailContent.MessageBody.MESSAGE_URI, "mailboxKey=?", new String[] {String.valueOf(mails.inboxId)}));
    }
}
