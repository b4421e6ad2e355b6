package com.velberia.email.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.velberia.email.EmailApplication;
import com.velberia.email.Start;
import com.velberia.email.eventbus.EventBusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The process starts again with accounts in the store: its wiring runs through. */
@RunWith(Start.Runner.class)
public class RestartWithAccountsTest {
    @Test
    public void startAgainWithAccounts() {
        EmailApplication app = (EmailApplication) RuntimeEnvironment.getApplication();
        MailStoreTest.inbox(app, MailStoreTest.account(app, "a@example.com"));
        MailStoreTest.inbox(app, MailStoreTest.account(app, "b@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        EventBusHelper.unregister(app);
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        app.setApplicationIconNumber(true);
        assertEquals(2, Account.getAllAccounts(app).size());
    }
}
