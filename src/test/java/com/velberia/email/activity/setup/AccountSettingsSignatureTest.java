package com.velberia.email.activity.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** The account's settings open the signature editor with the current signature; the one it answers is stored as the account's signature when the settings close. */
@RunWith(Start.Runner.class)
public class AccountSettingsSignatureTest {
    @Test
    public void signatureIsSaved() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        ActivityController<AccountSettings> settings = Robolectric.buildActivity(AccountSettings.class,
                shadowOf(mailbox).getNextStartedActivity()).setup();
        idle();
        Start.assertRoom(settings.get().findViewById(R.id.account_signature));
        settings.get().findViewById(R.id.account_signature).performClick();
        IntentForResult edit = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(AccountSettingsSignature.class.getName(), edit.intent.getComponent().getClassName());

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_signature), edit.intent.getStringExtra("signature"));
        // The editor answers with its own intent carrying the new html (AccountSettingsSignature.done);
        // it cannot be opened here: FontColorPanel parses its hidden colour strings ("") and throws.
        shadowOf(settings.get()).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent(edit.intent).putExtra("signature", "<p>Best regards, Tester</p>"));
        settings.pause().stop();
        idle();
        assertTrue("<p>Best regards, Tester</p>".equals(Account.restoreAccountWithId(mailbox, mails.accountId).mSignature));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Background attachment download and deleting the account, without their permissions, ask for storage and for accounts. */
    @Test
    public void settingsAskForTheirPermissions() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        idle();
        Start.assertRoom(settings.findViewById(R.id.account_background_attachments), settings.findViewById(R.id.account_delete_item));
        settings.findViewById(R.id.account_background_attachments).performClick();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        settings.findViewById(R.id.account_delete_item).performClick();
        assertArrayEquals(new String[] {Manifest.permission.GET_ACCOUNTS}, shadowOf(settings).getLastRequestedPermission().requestedPermissions);
    }
}
