package com.velberia.mail.mipush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** A push for an account's address starts a sync of that account's inbox; a push for an unknown address starts none. */
@RunWith(Start.Runner.class)
public class EmailPushMessageReceiverTest {

    private static Bundle syncOf(String email) {
        return ShadowContentResolver.getStatus(new android.accounts.Account(email, "com.velberia.email"),
                EmailContent.AUTHORITY, true).syncExtras;
    }

    private static void push(Application app, String userAccount) {
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage("new mail", null, null, userAccount)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushSyncsTheAccountsInbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails first = Mails.create("first@example.com");
        Mailbox.newSystemMailbox(app, first.accountId, Mailbox.TYPE_SENT).save(app);
        Mails second = Mails.create("second@example.com");

        push(app, "nobody@example.com");
        assertNull(syncOf("first@example.com"));
        assertNull(syncOf("second@example.com"));

        push(app, "Second@example.com");
        assertArrayEquals(new long[] {second.inboxId}, Mailbox.getMailboxIdsFromBundle(syncOf("second@example.com")));
        assertNull(syncOf("first@example.com"));
    }
}
