package com.velberia.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.util.Rfc822Tokenizer;
import android.os.Looper;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.providers.UIProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Reply and forward open ComposeActivity on the original: its sender, its subject and its text quoted. */
@RunWith(Start.Runner.class)
public class ComposeReplyTest {
    @Test
    public void replyAndForwardQuoteTheOriginal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = account(app);
        EmailContent.MessageBody original = new EmailContent.MessageBody();
        original.accountKey = account.mId;
        original.mailboxKey = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX);
        original.fromList = "bob@example.com";
        original.toList = "ann@example.com";
        original.subject = "Trip";
        original.timeStamp = System.currentTimeMillis();
        original.flagLoaded = 1;
        original.textContent = "Train leaves at nine.";
        original.save(app);
        com.velberia.mail.providers.Account ui = uiAccount(app, account.mId);
        Activity host = Robolectric.setupActivity(Activity.class);

        ComposeOpenUtils.startReply(host, ui, original.mId, null);
        ActivityController<ComposeActivity> replying = open(app);
        ComposeActivity reply = replying.get();
        Start.assertRoom(reply.findViewById(R.id.to), reply.findViewById(R.id.subject), reply.findViewById(R.id.body),
                reply.findViewById(R.id.compose_send_panel));
        assertTrue(((TextView) reply.findViewById(R.id.to)).getText().toString().contains("bob@example.com"));
        assertEquals("Re: Trip", ((TextView) reply.findViewById(R.id.subject)).getText().toString());
        assertTrue(reply.getQuotedText().toString().contains("Train leaves at nine."));

        replying.pause().stop().destroy();
        ComposeOpenUtils.startForwardCc(host, ui, original.mId, null);
        ComposeActivity forward = open(app).get();
        assertEquals("", ((TextView) forward.findViewById(R.id.to)).getText().toString().trim());
        assertTrue(((TextView) forward.findViewById(R.id.subject)).getText().toString().startsWith("Fwd: Trip"));
        assertTrue(forward.getQuotedText().toString().contains("Train leaves at nine."));
    }

    /** Reply all addresses everyone on the original but me; a forward keeps the original's attachments and sends them. */
    @Test
    public void replyAllAndForwardWithAttachments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Account account = account(app);
        EmailContent.MessageBody original = new EmailContent.MessageBody();
        original.accountKey = account.mId;
        original.mailboxKey = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX);
        original.fromList = "bob@example.com";
        original.toList = "ann@example.com, carol@example.com";
        original.ccList = "dave@example.com, Ann <ANN@example.com>";
        original.subject = "Photos";
        original.timeStamp = System.currentTimeMillis();
        original.flagLoaded = 1;
        original.flagAttachment = true;
        original.textContent = "Two of them.";
        original.save(app);
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes("UTF-8"));
            }
            EmailContent.Attachment attachment = new EmailContent.Attachment();
            attachment.fileName = name;
            attachment.mimeType = "image/jpeg";
            attachment.size = file.length();
            attachment.contentUri = Uri.fromFile(file).toString();
            attachment.messageKey = original.mId;
            attachment.accountKey = account.mId;
            attachment.uiState = 3;
            attachment.save(app);
        }
        com.velberia.mail.providers.Account ui = uiAccount(app, account.mId);
        Activity host = Robolectric.setupActivity(Activity.class);

        ComposeOpenUtils.startReplyAll(host, ui, original.mId, null);
        ActivityController<ComposeActivity> replying = open(app);
        ComposeActivity reply = replying.get();
        Set<String> recipients = new TreeSet<String>();
        for (String address : reply.getToAddresses()) {
            recipients.add(Rfc822Tokenizer.tokenize(address)[0].getAddress().toLowerCase());
        }
        for (String address : reply.getCcAddresses()) {
            recipients.add(Rfc822Tokenizer.tokenize(address)[0].getAddress().toLowerCase());
        }
        assertEquals("[bob@example.com, carol@example.com, dave@example.com]", recipients.toString());
        replying.pause().stop().destroy();

        ComposeOpenUtils.startForwardCc(host, ui, original.mId, null);
        ActivityController<ComposeActivity> forwarding = open(app);
        ComposeActivity forward = forwarding.get();
        Start.assertRoom(forward.findViewById(R.id.to), forward.findViewById(R.id.compose_send_panel));
        ((TextView) forward.findViewById(R.id.to)).append("erin@example.com, ");
        forward.findViewById(R.id.compose_send_panel).performClick();
        ComposeSendTest.drain(app);
        long outbox = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_OUTBOX);
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id", "subject"},
                "mailboxKey=?", new String[] {String.valueOf(outbox)}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Fwd: Photos", c.getString(1));
            List<String> names = new ArrayList<String>();
            for (EmailContent.Attachment a : EmailContent.Attachment.restoreAllByMessageId(app, c.getLong(0))) {
                names.add(a.fileName);
            }
            Collections.sort(names);
            assertEquals(Arrays.asList("a.jpg", "b.jpg"), names);
        }
        forwarding.pause().stop().destroy();
    }

    /** Opens the started ComposeActivity and lets its background load of the original come back, then shows its window. */
    private static ActivityController<ComposeActivity> open(Application app) throws InterruptedException {
        ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ComposeActivity compose = controller.get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
        }
        compose.onEnterAnimationComplete(); // the window's enter animation has ended
        controller.windowFocusChanged(true);
        idle();
        return controller;
    }

    /** An IMAP account with its inbox, saved as account setup saves it. */
    static Account account(Context context) {
        Account account = com.velberia.email.LaunchTest.saveAccount(context);
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = account.mId;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mDisplayName = "Inbox";
        inbox.mServerId = "INBOX";
        inbox.save(context);
        return account;
    }

    static com.velberia.mail.providers.Account uiAccount(Context context, long id) {
        try (Cursor c = context.getContentResolver().query(EmailProvider.uiUri("uiaccount", id),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null)) {
            c.moveToFirst();
            return new com.velberia.mail.providers.Account(c);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
