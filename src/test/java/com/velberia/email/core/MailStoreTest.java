package com.velberia.email.core;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.EmailApplication;
import com.velberia.email.Start;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.internet.MimeMessage;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The mail store keeps accounts, host auths, mailboxes, messages and bodies, and counts the unread. */
@RunWith(Start.Runner.class)
public class MailStoreTest {
    static Account account(Context c, String address) {
        Account a = new Account();
        a.mEmailAddress = address;
        a.mDisplayName = address;
        a.getOrCreateHostAuthRecv(c).setConnection("imap", "127.0.0.1", 3143, 0);
        a.getOrCreateHostAuthRecv(c).setLogin(address, "pw");
        a.getOrCreateHostAuthSend(c).setConnection("smtp", "127.0.0.1", 3025, 0);
        assertNotNull(a.save(c));
        return a;
    }

    static Mailbox inbox(Context c, Account a) {
        Mailbox m = new Mailbox();
        m.mAccountKey = a.mId;
        m.mType = Mailbox.TYPE_INBOX;
        m.mDisplayName = "Inbox";
        m.mServerId = "INBOX";
        assertNotNull(m.save(c));
        return m;
    }

    @Test
    public void storeKeepsWhatIsSaved() {
        Context c = RuntimeEnvironment.getApplication();
        account(c, "a@example.com");
        Account b = account(c, "b@example.com");
        Mailbox inbox = inbox(c, b);
        for (int i = 0; i < 3; i++) {
            EmailContent.MessageBody m = new EmailContent.MessageBody();
            m.accountKey = b.mId;
            m.mailboxKey = inbox.mId;
            m.subject = "s" + i;
            m.fromList = "x@example.com";
            m.flagRead = m.flagSeen = i == 0;
            m.flagLoaded = 1;
            m.textContent = "body " + i;
            assertNotNull(m.save(c));
        }
        assertEquals(2, Account.getAllAccounts(c).size());
        Account restored = Account.restoreAccountWithAddress(c, "b@example.com");
        assertEquals("127.0.0.1", restored.getOrCreateHostAuthRecv(c).mAddress);
        assertEquals(inbox.mId, Mailbox.findMailboxOfType(c, b.mId, Mailbox.TYPE_INBOX));
        assertEquals(b.mId, Mailbox.getAccountKey(c, inbox.mId));
        assertNull(Account.restoreAccountWithAddress(c, "nobody@example.com"));
        assertEquals(2, EmailContent.getUnseenCount(c, inbox.mId));
        EmailContent.checkUnreadCount(c, inbox.mId);
        assertEquals(2, Mailbox.restoreMailboxWithId(c, inbox.mId).mUnreadCount);
        EmailContent.MessageBody first = EmailContent.MessageBody.restoreById(c, 1);
        assertEquals("s0", first.subject);
        assertEquals("body 0", EmailContent.MessageBodyText.restoreByMessageKey(c, first.mId).textContent);
        ((EmailApplication) c).setApplicationIconNumber(false);
    }

    /** Downloaded mails new to the store (no row yet) are each kept with their own body. */
    @Test
    public void storeNewDownloadedMessages() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Account a = account(c, "me@example.com");
        Mailbox inbox = inbox(c, a);
        for (int i = 0; i < 2; i++) {
            MimeMessage m = new MimeMessage(new ByteArrayInputStream(("From: ann@example.com\r\nSubject: s" + i
                    + "\r\nContent-Type: text/plain\r\n\r\nhello " + i + "\r\n").getBytes()));
            m.setUid("u" + i);
            MailUtils.storeMessageByServerId(c, m, a, inbox, 2);
        }
        for (int i = 0; i < 2; i++) {
            try (android.database.Cursor m = c.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    EmailContent.ID_PROJECTION, "syncServerId=?", new String[] {"u" + i}, null)) {
                assertTrue("no mail u" + i, m.moveToFirst());
                assertEquals("hello " + i, EmailContent.MessageBodyText.restoreByMessageKey(c, m.getLong(0)).textContent.trim());
            }
        }
    }
}
