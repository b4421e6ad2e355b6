package com.velberia.email.activity.setup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.MailUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Removing an account from its settings: cancel keeps it, confirm deletes it. */
@RunWith(Start.Runner.class)
public class RemoveAccountTest {
    @Test
    public void removesAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        Mails mails = Mails.create("tester@example.test");
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        idle();
        Start.assertRoom(settings.findViewById(R.id.account_delete_item));
        settings.findViewById(R.id.account_delete_item).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        Start.assertRoom(ask.findViewById(R.id.dialog_button_cancel), ask.findViewById(R.id.dialog_button_ok));
        ask.findViewById(R.id.dialog_button_cancel).performClick();
        idle();
        assertNotNull(Account.restoreAccountWithId(mailbox, mails.accountId));
        settings.findViewById(R.id.account_delete_item).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 40 && Account.restoreAccountWithId(mailbox, mails.accountId) != null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNull(Account.restoreAccountWithId(mailbox, mails.accountId));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
