package com.velberia.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.Start;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.emailcommon.mail.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The sync area's mail jobs against GreenMail on loopback: check settings, IMAP and POP3 sync, send. */
@RunWith(Start.Runner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailJobsTest {
    private GreenMail mail;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // the Gmail proxy fetch thread fails without the app key meta-data; the app's crash handler would exit
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + ": " + e));
        mail = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
        mail.start();
        mail.setUser("me@test.local", "me@test.local", "pw");
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    private Account account(String protocol, int port, String password) {
        Account a = new Account();
        a.mEmailAddress = "me@test.local";
        a.getOrCreateHostAuthRecv(ctx).setConnection(protocol, "127.0.0.1", port, 0);
        a.getOrCreateHostAuthRecv(ctx).setLogin("me@test.local", password);
        a.getOrCreateHostAuthSend(ctx).setConnection("smtp", "127.0.0.1", 3025, HostAuth.FLAG_AUTHENTICATE);
        a.getOrCreateHostAuthSend(ctx).setLogin("me@test.local", password);
        a.save(ctx);
        return a;
    }

    private int count(long mailboxId) {
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                EmailContent.ID_PROJECTION, "mailboxKey=?", new String[] {String.valueOf(mailboxId)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void checkServerSettings() throws Exception {
        assertEquals(-1, Store.getInstance(account("imap", 3143, "pw"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        assertEquals(-1, Store.getInstance(account("pop3", 3110, "pw"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        // a wrong password is reported as an authentication failure (5)
        assertEquals(5, Store.getInstance(account("imap", 3143, "bad"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        assertEquals(5, Store.getInstance(account("pop3", 3110, "bad"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        Sender.getInstance(ctx, account("imap", 3143, "pw")).open();
        try {
            Sender.getInstance(ctx, account("imap", 3143, "bad")).open();
            throw new AssertionError("SMTP took a wrong password");
        } catch (com.velberia.emailcommon.mail.AuthenticationFailedException expected) {
        }
    }

    @Test
    public void syncImapAndPop3() throws Exception {
        GreenMailUtil.sendTextEmailTest("me@test.local", "ann@test.local", "first", "one");
        GreenMailUtil.sendTextEmailTest("me@test.local", "bob@test.local", "second", "two");
        Account imap = account("imap", 3143, "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        assertEquals(2, count(inbox.mId));

        Account pop = account("pop3", 3110, "pw");
        Mailbox popInbox = Mailbox.newSystemMailbox(ctx, pop.mId, Mailbox.TYPE_INBOX);
        popInbox.save(ctx);
        Pop3Service.synchronizeMailboxSynchronous(ctx, pop, popInbox, 0);
        assertEquals(2, count(popInbox.mId));
        // the bodies are loaded in the background (BodySyncManager); let that finish with this test
        for (int i = 0; i < 50 && loaded() < 4; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private int loaded() {
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                EmailContent.ID_PROJECTION, "flagLoaded=1", null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void sendFromOutbox() throws Exception {
        Account good = account("imap", 3143, "pw");
        Mailbox outbox = Mailbox.newSystemMailbox(ctx, good.mId, Mailbox.TYPE_OUTBOX);
        outbox.save(ctx);
        Mailbox sent = Mailbox.newSystemMailbox(ctx, good.mId, Mailbox.TYPE_SENT);
        sent.save(ctx);
        for (String to : new String[] {"ann@test.local", "bob@test.local"}) {
            EmailContent.MessageBody m = new EmailContent.MessageBody();
            m.accountKey = good.mId;
            m.mailboxKey = outbox.mId;
            m.subject = "hi " + to;
            m.fromList = Address.pack(Address.parse("me@test.local"));
            m.toList = Address.pack(Address.parse(to));
            m.save(ctx);
            ContentValues body = new ContentValues();
            body.put("messageKey", m.mId);
            body.put("textContent", "hello");
            ctx.getContentResolver().insert(EmailContent.MessageBodyText.BODY_URI, body);
        }
        MailServiceCallback.syncOutbox(ctx, good.mId, false);
        assertTrue(mail.waitForIncomingEmail(5000, 2));
        assertEquals(0, count(outbox.mId));
        assertEquals(2, count(sent.mId));

        // a failed send stays in the outbox
        Account bad = account("imap", 3143, "bad");
        Mailbox badOutbox = Mailbox.newSystemMailbox(ctx, bad.mId, Mailbox.TYPE_OUTBOX);
        badOutbox.save(ctx);
        EmailContent.MessageBody m = new EmailContent.MessageBody();
        m.accountKey = bad.mId;
        m.mailboxKey = badOutbox.mId;
        m.toList = Address.pack(Address.parse("ann@test.local"));
        m.save(ctx);
        MailServiceCallback.syncOutbox(ctx, bad.mId, false);
        assertEquals(1, count(badOutbox.mId));
        assertEquals(2, mail.getReceivedMessages().length);
    }
}
