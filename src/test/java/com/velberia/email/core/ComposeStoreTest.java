package com.velberia.email.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.Start;
import com.velberia.email.provider.EmailProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Send and save of the compose screen: the store puts the mail in the Outbox (and asks its sync) or in Drafts. */
@RunWith(Start.Runner.class)
public class ComposeStoreTest {
    @Test
    public void sendAndSave() {
        Context c = RuntimeEnvironment.getApplication();
        Account a = MailStoreTest.account(c, "a@example.com");
        Uri accountUri = EmailProvider.uiUri("uiaccount", a.mId);
        Bundle values = new Bundle();
        values.putString("toAddresses", "b@example.com");
        values.putString("subject", "hello");
        values.putString("bodyHtml", "<p>hi</p>");
        com.velberia.mail.providers.Attachment file = new com.velberia.mail.providers.Attachment();
        file.setName("a.txt");
        file.contentType = "text/plain";
        file.size = 3;
        file.contentUri = Uri.parse("file:///sdcard/a.txt");
        values.putString("attachments", com.velberia.mail.providers.Attachment.toJSONArray(java.util.Collections.singletonList(file)));
        Bundle saved = c.getContentResolver().call(accountUri, "save_message", accountUri.toString(), values);
        long draft = Long.parseLong(((Uri) saved.getParcelable("messageUri")).getLastPathSegment());
        assertEquals(Mailbox.findMailboxOfType(c, a.mId, Mailbox.TYPE_DRAFTS), EmailContent.MessageBody.restoreById(c, draft).mailboxKey);
        values.putLong("_id", draft);
        Bundle sent = c.getContentResolver().call(accountUri, "send_message", accountUri.toString(), values);
        EmailContent.MessageBody m = EmailContent.MessageBody.restoreById(c,
                Long.parseLong(((Uri) sent.getParcelable("messageUri")).getLastPathSegment()));
        long outbox = Mailbox.findMailboxOfType(c, a.mId, Mailbox.TYPE_OUTBOX);
        assertEquals(outbox, m.mailboxKey);
        assertEquals("hello", m.subject);
        assertNull(EmailContent.MessageBody.restoreById(c, draft));
        assertEquals("a.txt", EmailContent.Attachment.restoreByMessageId(c, m.mId, false)[0].fileName);
        android.accounts.Account am = new android.accounts.Account("a@example.com",
                com.velberia.email.service.MailServiceHelper.getProtocolInfo(c, "imap").accountType);
        assertArrayEquals(new long[] {outbox},
                Mailbox.getMailboxIdsFromBundle(ShadowContentResolver.getStatus(am, EmailContent.AUTHORITY).syncExtras));
        assertNull(c.getContentResolver().call(accountUri, "unknown", accountUri.toString(), values));
    }
}
