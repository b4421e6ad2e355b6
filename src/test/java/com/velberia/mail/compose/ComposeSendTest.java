package com.velberia.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.common.recipient.RecentRecipients;
import com.velberia.email.Start;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.mail.compose.attachment.ComposeModel;
import com.velberia.mail.compose.util.ComposeOpenUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A new mail written in ComposeActivity and sent lands in the account's Outbox for the sender. */
@RunWith(Start.Runner.class)
public class ComposeSendTest {
    @Test
    public void sendPutsMailInOutbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Account account = ComposeReplyTest.account(app);
        ComposeOpenUtils.startCompose(Robolectric.setupActivity(Activity.class), ComposeReplyTest.uiAccount(app, account.mId));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
        ComposeReplyTest.idle();
        Start.assertRoom(compose.findViewById(R.id.to), compose.findViewById(R.id.subject), compose.findViewById(R.id.body),
                compose.findViewById(R.id.compose_send_panel));
        ((TextView) compose.findViewById(R.id.to)).append("bob@example.com, ");
        ((TextView) compose.findViewById(R.id.subject)).setText("Lunch");
        ((MailEditor) compose.findViewById(R.id.body)).setText("At noon?");
        compose.findViewById(R.id.compose_send_panel).performClick();
        drain(app);

        long outbox = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_OUTBOX);
        assertTrue(outbox > 0);
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"subject", "toList"},
                "mailboxKey=?", new String[] {String.valueOf(outbox)}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Lunch", c.getString(0));
            assertTrue(c.getString(1).contains("bob@example.com"));
        }
        assertTrue(new RecentRecipients(app).getAddresses().contains("bob@example.com"));
    }

    /** Shared in without an account, a mail is written from the first account, not the second. */
    @Test
    public void shareWithoutAccountWritesFromFirstAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account first = ComposeReplyTest.account(app);
        ComposeReplyTest.account(app);
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ComposeActivity.class)
                .putExtra(Intent.EXTRA_SUBJECT, "Lunch");
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, share).setup().get();
        ComposeReplyTest.idle();
        assertEquals(Long.valueOf(first.mId), compose.getFromAccount().accountKey);
    }

    /** Lets the compose model's worker thread finish what the screen queued (send, save, draft load). */
    static void drain(Context context) throws InterruptedException {
        ComposeReplyTest.idle();
        CountDownLatch done = new CountDownLatch(1);
        ComposeModel.getInstance(context).execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ComposeReplyTest.idle();
    }
}
