package com.velberia.email.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.BankBill2;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: an inbox with a mail from the given sender and one from a friend; the screen starts the mail filter (EmailProcessService), which runs; returns the billFlags of both mails. */
public final class MailFilterRun {
    public static int[] run(Class<? extends Activity> screen, String from, String subject) throws Exception {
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
        long mail = message(app, account.mId, inbox.mId, from, subject);
        long chat = message(app, account.mId, inbox.mId, "friend@example.com", "Lunch");

        // The device creates the manifest's providers at the start: here the account cache.
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        Robolectric.buildActivity(screen).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent filter = shadowOf(app).getNextStartedService();
        while (filter != null && !EmailProcessService.class.getName().equals(filter.getComponent().getClassName())) {
            filter = shadowOf(app).getNextStartedService();
        }
        assertNotNull(filter);
        Robolectric.buildService(EmailProcessService.class, filter).create().startCommand(0, 1);
        int[] flags = new int[2];
        for (int i = 0; i < 100 && (flags[0] == 0 || flags[1] == 0); i++) {
            Thread.sleep(100);
            flags[0] = flags(app, mail);
            flags[1] = flags(app, chat);
        }
        return flags;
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
}
