package com.velberia.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.compose.util.ComposeOpenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reply and forward open ComposeActivity on the original: its sender, its subject and its text quoted. */
@RunWith(Start.Runner.class)
public class ComposeReplyTest {
    @Test
    public void replyAndForwardQuoteTheOriginal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = ComposeSendTest.account(app);
        EmailContent.MessageBody original = new EmailContent.MessageBody();
        original.accountKey = account.mId;
        original.mailboxKey = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX);
        original.fromList = "bob@example.com";
        original.toList = "ann@example.com";
        original.subject = "Trip";
        original.timeStamp = System.currentTimeMillis();
        original.flagLoaded = 1;
        original.textContent = "Train leaves at nine.";
        System.out.println("DBG saved " + original.save(app));
        com.velberia.mail.providers.Account ui = ComposeSendTest.uiAccount(app, account.mId);
        Activity host = Robolectric.setupActivity(Activity.class);

        ComposeOpenUtils.startReply(host, ui, original.mId, null);
        ComposeActivity reply = open(app);
        assertTrue(((TextView) reply.findViewById(R.id.to)).getText().toString().contains("bob@example.com"));
        assertEquals("Re: Trip", ((TextView) reply.findViewById(R.id.subject)).getText().toString());
        assertTrue(reply.getQuotedText().toString().contains("Train leaves at nine."));

        ComposeOpenUtils.startForwardCc(host, ui, original.mId, null);
        ComposeActivity forward = open(app);
        assertEquals("", ((TextView) forward.findViewById(R.id.to)).getText().toString().trim());
        assertTrue(((TextView) forward.findViewById(R.id.subject)).getText().toString().startsWith("Fwd: Trip"));
        assertTrue(forward.getQuotedText().toString().contains("Train leaves at nine."));
    }

    /** Opens the started ComposeActivity and lets its background load of the original come back. */
    private static ComposeActivity open(Application app) throws InterruptedException {
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ComposeSendTest.idle();
        }
        System.out.println("DBG to=" + ((TextView) compose.findViewById(R.id.to)).getText() + " subj=" + ((TextView) compose.findViewById(R.id.subject)).getText() + " quoted=" + compose.getQuotedText());
        return compose;
    }
}
