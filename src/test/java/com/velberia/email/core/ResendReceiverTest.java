package com.velberia.email.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.Start;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.mail.utils.MailSendFailHandler.ResendBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** A send that failed for the network is sent again: the resend broadcast asks a sync of the outbox. */
@RunWith(Start.Runner.class)
public class ResendReceiverTest {
    @Test
    public void resendAsksOutboxSync() {
        Context c = RuntimeEnvironment.getApplication();
        Account a = MailStoreTest.account(c, "r@example.com");
        Intent resend = new Intent(ResendBroadcastReceiver.MAIL_RESEND_ACTION)
                .putExtra(ResendBroadcastReceiver.MAIL_RESEND_ACCOUNT_ID, a.mId)
                .putExtra(ResendBroadcastReceiver.MAIL_RESEND_OUTBOX_ID, 7L);
        new ResendBroadcastReceiver().onReceive(c, resend);
        // without the ids it is ignored
        new ResendBroadcastReceiver().onReceive(c, new Intent(ResendBroadcastReceiver.MAIL_RESEND_ACTION));
        android.accounts.Account am = new android.accounts.Account("r@example.com",
                MailServiceHelper.getProtocolInfo(c, "imap").accountType);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(am, EmailContent.AUTHORITY);
        assertEquals(1, status.syncRequests);
        assertArrayEquals(new long[] {7L}, Mailbox.getMailboxIdsFromBundle(status.syncExtras));
    }
}
