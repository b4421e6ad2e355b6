package com.velberia.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.drawer.DrawerTest;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.exchange.service.ExchangeJobsTest;
import com.velberia.stubs.EasServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * An Exchange account added from the start through manual setup on the EAS stand-in: a wrong password is refused with
 * the login-failure dialog, the right one makes the account, the mailbox screen opens and the folders and mails sync; the drawer
 * lists the account's folders, and a folder opened from it lists its server mail.
 */
@RunWith(Start.Runner.class)
public class ExchangeAccountSetupTest {

    @Test
    public void addExchangeAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EasServer eas = ExchangeJobsTest.startServer();
        eas.folders.add(new String[] {"plans", "0", "Plans", "12"}); // a folder with no mail yet
        try {
            Intent mailbox = setUp(eas);
            Account account = Account.restoreAccountWithAddress(app, "me@test.local");

            // the host runs the sync the new account asked for: its folders, then its inbox
            android.accounts.Account system = new android.accounts.Account("me@test.local", app.getString(R.string.account_manager_type_exchange));
            ExchangeJobsTest.runSync(ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras);
            long inbox = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX);
            for (int i = 0; i < 50 && ExchangeJobsTest.loaded(app, inbox, new long[2]) < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            Activity screen = Robolectric.buildActivity(Class.forName(mailbox.getComponent().getClassName()).asSubclass(Activity.class), mailbox).setup().get();
            idle();
            String shown = Start.describe(screen);
            assertTrue(shown, shown.contains("MailActivityEmail") && shown.contains("Budget 1") && shown.contains("Budget 2"));
            ((MailActivityEmail) screen).getActivityController().drawerLayout.openDrawer(Gravity.START, false);
            idle();
            assertNotNull(DrawerTest.folderRow(screen.findViewById(R.id.drawer_folder_list), "Plans"));
            // a folder that holds mail on the server lists it when opened: the first sync brought it in too
            DrawerTest.folderRow(screen.findViewById(R.id.drawer_folder_list), "Harbour Board").performClick();
            ((MailActivityEmail) screen).getActivityController().drawerLayout.closeDrawer(Gravity.START, false);
            View list = screen.findViewById(R.id.content_pane);
            for (int i = 0; i < 30 && !DrawerTest.texts(list).contains("Pier rota"); i++) {
                idle();
                Thread.sleep(100);
            }
            assertTrue(DrawerTest.texts(list), DrawerTest.texts(list).contains("Pier rota"));
        } finally {
            eas.stop();
        }
    }

    /**
     * The manual setup of me@test.local on the EAS stand-in, as a user goes through it: a wrong password is refused with the
     * login-failure dialog and makes no account, the right one makes it; the screen that the setup then opens.
     */
    public static Intent setUp(EasServer eas) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(android.accounts.AccountManager.get(app)).addAuthenticator(app.getString(R.string.account_manager_type_exchange));
        Activity basics = AccountSetupTest.openSetup("me@test.local", "not-the-password");
        basics.findViewById(R.id.manual_login).performClick();
        idle();
        Intent next = shadowOf(basics).getNextStartedActivity();
        Activity servers = Robolectric.buildActivity(AccountSetupServer.class, next).setup().get();
        servers.findViewById(R.id.account_perference_setup_recv).performClick();
        idle();
        Start.assertRoom(ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup));
        ShadowDialog.getLatestDialog().findViewById(2).performClick(); // Exchange, the third protocol
        servers.<EditText>findViewById(R.id.account_server).setText("127.0.0.1");
        servers.<EditText>findViewById(R.id.account_port).setText(String.valueOf(eas.port()));
        servers.<EditText>findViewById(R.id.account_server_smtp).setText("127.0.0.1");
        servers.<EditText>findViewById(R.id.account_port_smtp).setText("25");
        servers.findViewById(R.id.next).performClick();
        DialogFragment error = null;
        for (int i = 0; i < 60 && error == null; i++) {
            idle();
            Thread.sleep(250);
            error = (DialogFragment) servers.getFragmentManager().findFragmentByTag("ErrorDialog");
        }
        assertNotNull(error);
        assertEquals(servers.getString(R.string.account_setup_failed_dlg_auth_message), error.getArguments().getString("ErrorDialog.Message"));
        assertNull(Account.restoreAccountWithAddress(servers, "me@test.local"));
        Start.assertRoom(error.getDialog().findViewById(R.id.dialog_button_ok));
        error.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle();

        servers.<EditText>findViewById(R.id.account_password).setText("pw");
        servers.findViewById(R.id.next).performClick();
        for (int i = 0; i < 60 && !servers.isFinishing(); i++) {
            idle();
            Thread.sleep(250);
        }
        Account account = Account.restoreAccountWithAddress(servers, "me@test.local");
        assertEquals("12.1", account.mProtocolVersion); // the highest version the server offers
        shadowOf(basics).receiveResult(next, shadowOf(servers).getResultCode(), shadowOf(servers).getResultIntent());
        return shadowOf(basics).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
