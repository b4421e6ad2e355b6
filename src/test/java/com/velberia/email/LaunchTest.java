package com.velberia.email;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The launcher moves on to account setup while no account exists, and to the mailbox once one does. */
@RunWith(Start.Runner.class)
public class LaunchTest {
    public static Account saveAccount(Context context) {
        Account account = new Account();
        account.mDisplayName = "Ann";
        account.mEmailAddress = "ann@example.com";
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        recv.setConnection("imap", "127.0.0.1", 1143, 0);
        recv.setLogin("ann@example.com", "secret");
        HostAuth send = account.getOrCreateHostAuthSend(context);
        send.setConnection("smtp", "127.0.0.1", 1025, 0);
        send.setLogin("ann@example.com", "secret");
        account.save(context);
        return account;
    }

    @Test
    public void withoutAccountSetupOpens() throws Exception {
        Activity screen = Start.run();
        assertEquals("com.velberia.email.activity.setup.AccountSetupBasics", screen.getClass().getName());
    }

    @Test
    public void withAccountMailboxOpens() throws Exception {
        saveAccount(RuntimeEnvironment.getApplication());
        Activity screen = Start.run();
        assertEquals("com.velberia.email2.ui.MailActivityEmail", screen.getClass().getName());
    }
}
