package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.Store;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.providers.Mails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The change-password dialog (the separate-SMTP-check setting on, the stored SMTP password right): an empty password and one the server refuses are refused; the new one, typed into the same dialog, is checked against the server and stored, and the next pull logs in. */
@RunWith(Start.Runner.class)
public class ChangePasswordTest {
    private static final String ADDRESS = "tester@example.test";
    private final GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changesPassword() throws Exception {
        server.start();
        server.setUser(ADDRESS, ADDRESS, "new-secret");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Account account = Account.restoreAccountWithId(app, Mails.create(ADDRESS).accountId);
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

        ChangePWActivity screen = Robolectric.buildActivity(ChangePWActivity.class,
                ChangePWActivity.actionCPWA(app, Account.restoreAccountWithId(app, account.mId), null)).setup().get();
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
        assertEquals(-1, Store.getInstance(Account.restoreAccountWithId(app, account.mId), app).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
    }
}
