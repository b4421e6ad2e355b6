package com.velberia.mail.compose;

import static org.junit.Assert.assertArrayEquals;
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
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.Store;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.ImapService;
import com.velberia.email.service.MailServiceCallback;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.model.AttachmentUri;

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
import org.robolectric.shadows.ShadowDialog;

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

    /** A reply all that carries an edited file attaches it, but not a file from the app's own data folder. */
    @Test
    public void editedFileIsAttachedButNotAnAppDataFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Account account = account(app);
        EmailContent.MessageBody original = new EmailContent.MessageBody();
        original.accountKey = account.mId;
        original.mailboxKey = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX);
        original.fromList = "bob@example.com";
        original.subject = "Plan";
        original.timeStamp = System.currentTimeMillis();
        original.flagLoaded = 1;
        original.textContent = "Please sign.";
        original.save(app);
        File signed = new File(app.getExternalFilesDir(null), "plan-signed.pdf");
        File own = new File(app.getFilesDir(), "notes.txt");
        for (File file : new File[] {signed, own}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(file.getName().getBytes("UTF-8"));
            }
        }
        com.velberia.mail.providers.Account ui = uiAccount(app, account.mId);
        Activity host = Robolectric.setupActivity(Activity.class);
        List<String> names = new ArrayList<String>();
        for (File file : new File[] {signed, own}) {
            ComposeOpenUtils.startReplyAll(host, ui, original.mId, new AttachmentUri(-1L, Uri.fromFile(file).toString()));
            ActivityController<ComposeActivity> screen = open(app);
            for (com.velberia.mail.providers.Attachment a : screen.get().getAttachments()) {
                names.add(a.getName());
            }
            screen.pause().stop().destroy();
        }
        assertEquals(Arrays.asList("plan-signed.pdf"), names);
    }

    /**
     * Reply, reply all and forward of a synced mail to me and Jon, Cc Kim, reach the server addressed to the right people (not me) with the quote;
     * the forward asks to download the two attachments not yet downloaded, and with "Download and send" they go with it byte for byte.
     */
    @Test
    public void repliesToSyncedMailReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        server.start();
        byte[] pdf = new byte[300];
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) (i * 7);
        byte[] notes = "Boathouse: 40 seats\r\nMill: 60 seats\r\n".getBytes("UTF-8");
        try {
            server.setUser("me@test.local", "me@test.local", "pw").deliver(GreenMailUtil.newMimeMessage(String.join("\r\n",
                    "From: Ines Park <ines@bar.test>", "To: Me <me@test.local>, Jon Berg <jon@bar.test>", "Cc: Kim <kim@bar.test>",
                    "Subject: Venue options", "MIME-Version: 1.0", "Content-Type: multipart/mixed; boundary=XX", "",
                    "--XX", "Content-Type: text/plain", "", "The boathouse or the mill?",
                    "--XX", "Content-Type: application/pdf; name=plan.pdf", "Content-Transfer-Encoding: base64",
                    "Content-Disposition: attachment; filename=plan.pdf", "", java.util.Base64.getMimeEncoder().encodeToString(pdf),
                    "--XX", "Content-Type: text/plain; name=seats.txt", "Content-Transfer-Encoding: base64",
                    "Content-Disposition: attachment; filename=seats.txt", "", java.util.Base64.getEncoder().encodeToString(notes),
                    "--XX--", "")));
            Account account = new Account();
            account.mEmailAddress = "me@test.local";
            account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", server.getImap().getPort(), 0);
            account.getOrCreateHostAuthRecv(app).setLogin("me@test.local", "pw");
            account.getOrCreateHostAuthSend(app).setConnection("smtp", "127.0.0.1", server.getSmtp().getPort(), HostAuth.FLAG_AUTHENTICATE);
            account.getOrCreateHostAuthSend(app).setLogin("me@test.local", "pw");
            account.save(app);
            Store.getInstance(account, app).updateFolders();
            ImapService.synchronizeMailboxSynchronous(app, account, Mailbox.restoreMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX), false, true, false);
            long id;
            try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"}, "subject='Venue options'", null, null)) {
                c.moveToFirst();
                id = c.getLong(0);
            }
            for (int i = 0; i < 50 && EmailContent.MessageBody.restoreById(app, id).flagLoaded != 1; i++) {
                Thread.sleep(100);
                idle();
            }
            com.velberia.mail.providers.Account ui = uiAccount(app, account.mId);
            Activity host = Robolectric.setupActivity(Activity.class);
            String[] words = {"Boathouse.", "Mill for all.", "See below."};
            for (int n = 0; n < 3; n++) {
                if (n == 0) ComposeOpenUtils.startReply(host, ui, id, null);
                else if (n == 1) ComposeOpenUtils.startReplyAll(host, ui, id, null);
                else ComposeOpenUtils.startForwardCc(host, ui, id, null);
                ActivityController<ComposeActivity> screen = open(app);
                ComposeActivity compose = screen.get();
                assertTrue(compose.getQuotedText().toString().contains("Ines Park &lt;ines@bar.test&gt;"));
                if (n == 2) ((TextView) compose.findViewById(R.id.to)).append("lee@bar.test, ");
                ((com.velberia.email.widget.text.MailEditor) compose.findViewById(R.id.body)).setText(words[n]);
                compose.findViewById(R.id.compose_send_panel).performClick();
                if (n == 2) {
                    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick(); // Download and send
                }
                ComposeSendTest.drain(app);
                screen.pause().stop().destroy();
            }
            MailServiceCallback.syncOutbox(app, account.mId, false);
            assertTrue(server.waitForIncomingEmail(5000, 6));
            Set<String> got = new TreeSet<String>();
            for (jakarta.mail.internet.MimeMessage m : server.getReceivedMessages()) {
                if (!"me@test.local".equals(((jakarta.mail.internet.InternetAddress) m.getFrom()[0]).getAddress())) continue;
                String body = text(m);
                if (body.contains("See below.")) {
                    jakarta.mail.Multipart parts = (jakarta.mail.Multipart) m.getContent();
                    assertEquals(3, parts.getCount());
                    assertArrayEquals(pdf, parts.getBodyPart(1).getInputStream().readAllBytes());
                    assertArrayEquals(notes, parts.getBodyPart(2).getInputStream().readAllBytes());
                }
                assertTrue(body, body.contains("The boathouse or the mill?"));
                got.add(body.replaceAll("(?s).*?(" + String.join("|", words) + ").*", "$1") + " to " + addresses(m.getRecipients(jakarta.mail.Message.RecipientType.TO))
                        + " cc " + addresses(m.getRecipients(jakarta.mail.Message.RecipientType.CC)));
            }
            assertEquals("[Boathouse. to [ines@bar.test] cc [], Mill for all. to [ines@bar.test, jon@bar.test] cc [kim@bar.test], "
                    + "See below. to [lee@bar.test] cc []]", got.toString());
            assertEquals(5, server.getReceivedMessages().length - 1);
        } finally {
            server.stop();
        }
    }

    private static List<String> addresses(jakarta.mail.Address[] addresses) {
        List<String> list = new ArrayList<String>();
        for (jakarta.mail.Address a : addresses == null ? new jakarta.mail.Address[0] : addresses) {
            list.add(((jakarta.mail.internet.InternetAddress) a).getAddress());
        }
        return list;
    }

    /** The decoded text of a mail's parts. */
    private static String text(jakarta.mail.Part part) throws Exception {
        if (!(part.getContent() instanceof jakarta.mail.Multipart)) return String.valueOf(part.getContent());
        jakarta.mail.Multipart parts = (jakarta.mail.Multipart) part.getContent();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.getCount(); i++) text.append(text(parts.getBodyPart(i)));
        return text.toString();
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
