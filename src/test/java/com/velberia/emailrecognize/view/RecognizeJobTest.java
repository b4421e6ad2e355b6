package com.velberia.emailrecognize.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.BankBill2;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.email.Start;
import com.velberia.email.service.EmailProcessService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** With recognition switched on, EmailRecognizeActivity starts the trip filter: the airline agent's mail is kept for parsing, a friend's is not. */
@RunWith(Start.Runner.class)
public class RecognizeJobTest {
    @Test
    public void tripFilterKeepsOnlyTheAgentMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.mEmailAddress = "ann@example.com";
        account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", 1143, 0);
        account.getOrCreateHostAuthSend(app).setConnection("smtp", "127.0.0.1", 1025, 0);
        account.save(app);
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = account.mId;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mDisplayName = "Inbox";
        inbox.mServerId = "INBOX";
        inbox.save(app);
        long trip = message(app, account.mId, inbox.mId, "elong-air@vip.elong.com", "机票出票");
        long chat = message(app, account.mId, inbox.mId, "friend@example.com", "Lunch");
        EmailRecognizePreference.get(app).setRecognizeSwitch(true);

        // The device creates the manifest's providers at the start: here the account cache.
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        Robolectric.buildActivity(EmailRecognizeActivity.class).setup();
        idle();
        Intent filter = shadowOf(app).getNextStartedService();
        while (filter != null && !EmailProcessService.class.getName().equals(filter.getComponent().getClassName())) {
            filter = shadowOf(app).getNextStartedService();
        }
        assertNotNull(filter);
        Robolectric.buildService(EmailProcessService.class, filter).create().startCommand(0, 1);
        int tripFlags = 0, chatFlags = 0;
        for (int i = 0; i < 100 && (tripFlags == 0 || chatFlags == 0); i++) {
            Thread.sleep(100);
            tripFlags = flags(app, trip);
            chatFlags = flags(app, chat);
        }
        assertEquals(0x100, tripFlags & 0x180); // kept, its body to be parsed
        assertEquals(0x80, chatFlags & 0x180); // left alone
    }

    private static long message(Application app, long accountId, long mailboxId, String from, String subject) {
        ContentValues values = new ContentValues();
        values.put("accountKey", accountId);
        values.put("mailboxKey", mailboxId);
        values.put("fromList", from);
        values.put("fromAddress", from);
        values.put("subject", subject);
        values.put("timeStamp", System.currentTimeMillis());
        values.put("flagLoaded", 1);
        return Long.parseLong(app.getContentResolver().insert(EmailContent.MessageBody.MESSAGE_URI, values).getLastPathSegment());
    }

    private static int flags(Application app, long messageId) {
        try (Cursor c = app.getContentResolver().query(BankBill2.bankBillUri, new String[] {"billFlags"},
                "messageKey=?", new String[] {String.valueOf(messageId)}, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
