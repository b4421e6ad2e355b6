package com.velberia.mail.secureconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.service.ImapService;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A message opened from the list (one of two in the inbox) shows its subject, sender and the count of its recipients, is marked read, and reply and forward open the composer, delete removes it and closes the view. */
@RunWith(Start.Runner.class)
public class SecureConversationActivityTest {

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void readsAMessage() throws Exception {
        Mails mails = Mails.create("me@example.com");
        long other = mails.message("Ann <ann@example.com>", "Lunch at noon", "<p>See you</p>", 1765706400000L);
        long id = mails.message("Bob <bob@example.com>", "Quarterly report", "<p>Figures</p>", 1765710000000L);
        ContentValues team = new ContentValues(); // also sent to a team of twelve: the header names those it has room for and counts all
        StringBuilder cc = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            cc.append("Team Member Number ").append(i).append(" <member").append(i).append("@example.com>, ");
        }
        team.put("ccList", cc.toString());
        EmailContent.MessageBody.restoreById(RuntimeEnvironment.getApplication(), id).update(RuntimeEnvironment.getApplication(), team);
        Intent intent = mails.readIntent(id);
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Quarterly report"));
        assertTrue(screen, screen.contains("bob@example.com"));
        assertTrue(screen, screen.contains(" 13 recipients"));
        for (int view : new int[] {R.id.subject, R.id.date}) { // the header shows the subject and the date once each
            String text = ((TextView) activity.findViewById(view)).getText().toString();
            assertTrue(screen, !text.isEmpty() && screen.indexOf(text) == screen.lastIndexOf(text));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(EmailContent.MessageBody.restoreById(activity, id).flagRead);
        Start.assertRoom(activity.findViewById(R.id.action_bar_reply_container), activity.findViewById(R.id.action_bar_forward_container));
        int[][] actions = {{R.id.action_bar_reply_container, 0}, {R.id.action_bar_forward_container, 2}};
        for (int[] action : actions) {
            activity.findViewById(action[0]).performClick();
            Intent compose = shadowOf(activity).getNextStartedActivity();
            assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
            assertEquals(action[1], compose.getIntExtra("action", -1));
            assertEquals(EmailProvider.uiUri("uimessage", id), compose.getParcelableExtra("in-reference-to-message-uri"));
        }
        activity.findViewById(R.id.conversation_quick_reply).findViewById(R.id.more_buttons).performClick();
        for (int i = 0; i < 100 && EmailContent.MessageBody.restoreById(activity, id) != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNull(EmailContent.MessageBody.restoreById(activity, id));
        assertTrue(activity.isFinishing()); // the read view leaves for the list
        assertFalse(EmailContent.MessageBody.restoreById(activity, other).flagRead);
    }

    /** An HTML body with an inline picture and two attachments: both attachments are listed under the body below their count and its arrow, which shows and hides the second with each tap, starting hidden; the picture is fetched by its content id. */
    @Test
    public void listsAttachmentsAndFetchesInlineImages() throws Exception {
        Mails mails = Mails.create("me@example.com");
        Context ctx = RuntimeEnvironment.getApplication();
        long id = mails.message("Bob <bob@example.com>", "Plans", "<p>Chart:</p><img src=\"cid:chart@x\">", 1765710000000L);
        String[][] files = {{"chart.png", "image/png", "chart@x"}, {"report.pdf", "application/pdf", null}, {"notes.txt", "text/plain", null}};
        for (String[] file : files) {
            EmailContent.Attachment a = new EmailContent.Attachment();
            a.fileName = file[0];
            a.mimeType = file[1];
            a.contentId = file[2];
            a.flags = file[2] != null ? 1 : 0;
            a.size = 2048;
            a.accountKey = mails.accountId;
            a.messageKey = id;
            a.save(ctx);
        }
        mails.attachmentsSaved(id);
        Intent intent = mails.readIntent(id);
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        Intent fetch = null;
        for (int i = 0; i < 100 && fetch == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (AttachmentDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                    fetch = started;
                }
            }
        }
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("report.pdf") && screen.contains("notes.txt"));
        Start.assertRoom(activity.findViewById(R.id.show_or_hide_attachment_layout), activity.findViewById(R.id.show_attachment_btn)); // the count's row, its arrow shown
        assertEquals("chart@x", fetch.getStringExtra("contentId"));
        View rows = activity.findViewById(R.id.attachment_bar_list_origin_invisible); // the rows after the first, under the collapsed arrow
        assertFalse(rows.isShown());
        activity.findViewById(R.id.show_or_hide_attachment_layout).performClick(); // each tap on the arrow's row shows or hides them
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(rows);
        activity.findViewById(R.id.show_or_hide_attachment_layout).performClick();
        assertFalse(rows.isShown());
        assertEquals(String.valueOf(id), fetch.getStringExtra("messageKey"));
    }

    /** More → Move to lists the account's folders; closed with none chosen it moves nothing, and the user folder then picked gets the mail, here and on the IMAP server after the sync. */
    @Test
    public void movesAMailToAFolder() throws Exception {
        GreenMail server = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        server.start();
        try {
            GreenMailUser me = server.setUser("me@test.local", "me@test.local", "pw");
            me.deliver(GreenMailUtil.newMimeMessage("From: Bob <bob@test.local>\r\nTo: me@test.local\r\nSubject: Plans\r\n\r\nMay\r\n"));
            jakarta.mail.Store store = server.getImap().createStore();
            store.connect("me@test.local", "pw");
            store.getFolder("Work").create(jakarta.mail.Folder.HOLDS_MESSAGES);
            Mails mails = Mails.create("me@test.local");
            Context ctx = RuntimeEnvironment.getApplication();
            mails.syncFrom(server.getImap().getPort(), "pw");
            com.velberia.email.mail.Store.getInstance(Account.restoreAccountWithId(ctx, mails.accountId), ctx).updateFolders();
            long id;
            try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"}, "subject='Plans'", null, null)) {
                c.moveToFirst();
                id = c.getLong(0);
            }
            Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, mails.readIntent(id)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (boolean pick : new boolean[] {false, true}) {
                activity.findViewById(R.id.action_bar_switch_container).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message_move_button).performClick();
                for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
                    Thread.sleep(100); // the folders load off the main thread
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
                ListView folders = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
                String names = "";
                for (int i = 0; i < folders.getCount(); i++) {
                    names += folders.getItemAtPosition(i) + "|";
                    if (pick && String.valueOf(folders.getItemAtPosition(i)).equals("Work")) {
                        folders.performItemClick(null, i, i);
                    }
                }
                assertTrue(names, names.contains("Work|"));
                if (!pick) {
                    ShadowDialog.getLatestDialog().cancel();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                String expected = pick ? "Work" : Mailbox.restoreMailboxWithId(ctx, mails.inboxId).mServerId, folder;
                for (int i = 0; !expected.equals(folder = Mailbox.restoreMailboxWithId(ctx, EmailContent.MessageBody.restoreById(ctx, id).mailboxKey).mServerId) && i < 50; i++) {
                    Thread.sleep(100); // the move runs off the main thread
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
                assertEquals(expected, folder);
            }
            ImapService.synchronizeMailboxSynchronous(ctx, Account.restoreAccountWithId(ctx, mails.accountId), Mailbox.restoreMailboxWithId(ctx, mails.inboxId), false, true, false);
            jakarta.mail.Folder work = store.getFolder("Work");
            work.open(jakarta.mail.Folder.READ_ONLY);
            assertEquals(1, work.getMessageCount());
            assertEquals("Plans", work.getMessage(1).getSubject());
            jakarta.mail.Folder inbox = store.getFolder("INBOX");
            inbox.open(jakarta.mail.Folder.READ_ONLY);
            assertEquals(0, inbox.getMessageCount() - inbox.getDeletedMessageCount());
            store.close();
        } finally {
            server.stop();
        }
    }

    /** Opened before its body is in: the body comes from the IMAP server and is shown, and its attachments are listed. */
    @Test
    public void loadsTheBodyWhenOpened() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        GreenMail server = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        server.start();
        try {
            Activity activity = openBeforeTheBody(server, "Plans", "notes.txt",
                    "Content-Type: multipart/mixed; boundary=MIX", "", "--MIX", "Content-Type: text/html; charset=utf-8", "",
                    "<p>The plans for May</p>", "--MIX", "Content-Type: application/pdf; name=report.pdf",
                    "Content-Disposition: attachment; filename=report.pdf", "Content-Transfer-Encoding: base64", "", "JVBERi0xLjQK",
                    "--MIX", "Content-Type: text/plain; name=notes.txt", "Content-Disposition: attachment; filename=notes.txt", "",
                    "remember", "--MIX--", "");
            String screen = texts(activity.getWindow().getDecorView());
            assertTrue(screen, screen.contains("report.pdf") && screen.contains("notes.txt"));
            assertEquals(1, EmailContent.MessageBody.restoreById(RuntimeEnvironment.getApplication(), openedId).flagLoaded);
            MessageWebView web = find(activity.getWindow().getDecorView(), MessageWebView.class);
            assertTrue(String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL().data), String.valueOf(shadowOf(web).getLastLoadDataWithBaseURL().data).contains("The plans for May"));
        } finally {
            server.stop();
        }
    }
    /** Two plain-text mails synced from the IMAP server open with their text bodies; the header shows each sender's name and address. */
    @Test
    public void opensPlainTextMailsWithTheirSenders() throws Exception {
        GreenMail server = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        server.start();
        try {
            GreenMailUser me = server.setUser("me@test.local", "me@test.local", "pw");
            String[][] sent = {{"Mira Solberg <mira@lanterns.test>", "Lantern walk", "Bring a lantern."},
                    {"tom@lanterns.test", "Tickets", "Two tickets are left."}};
            for (String[] m : sent) {
                me.deliver(GreenMailUtil.newMimeMessage(String.join("\r\n", "From: " + m[0], "To: me@test.local", "Subject: " + m[1], "", m[2], "")));
            }
            Mails mails = Mails.create("me@test.local");
            Context ctx = RuntimeEnvironment.getApplication();
            mails.syncFrom(server.getImap().getPort(), "pw");
            for (String[] m : sent) {
                long id;
                try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"}, "subject=?",
                        new String[] {m[1]}, null)) {
                    c.moveToFirst();
                    id = c.getLong(0);
                }
                Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, mails.readIntent(id)).setup().get();
                MessageWebView web = find(activity.getWindow().getDecorView(), MessageWebView.class);
                for (int i = 0; i < 60 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                }
                assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(m[2]));
                View header = activity.findViewById(R.id.message_header);
                Start.assertRoom(header);
                String from = m[0].replaceAll(" *<.*", "") + "\n" + m[0].replaceAll(".*<|>", "") + "\n";
                assertTrue(texts(header), texts(header).startsWith(from));
            }
        } finally {
            server.stop();
        }
    }

    /** Opened before its body is in, a mail that is only an attachment, with no text at all, lists the attachment once the server's copy is in. */
    @Test
    public void loadsAMailWithNoText() throws Exception {
        GreenMail server = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        server.start();
        try {
            Activity activity = openBeforeTheBody(server, "Scan", "scan.pdf",
                    "Content-Type: multipart/mixed; boundary=MIX", "", "--MIX", "Content-Type: application/pdf; name=scan.pdf",
                    "Content-Disposition: attachment; filename=scan.pdf", "Content-Transfer-Encoding: base64", "", "JVBERi0xLjQK", "--MIX--", "");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            String screen = texts(activity.getWindow().getDecorView());
            assertTrue(screen, screen.contains("scan.pdf"));
            assertEquals(1, EmailContent.MessageBody.restoreById(RuntimeEnvironment.getApplication(), openedId).flagLoaded);
        } finally {
            server.stop();
        }
    }

    private long openedId;

    /**
     * Bob's mail with this subject and MIME body is on the IMAP server; its header, as the mailbox sync leaves it with
     * the body not loaded yet, is opened, and the screen is given time until it shows {@code shown}.
     */
    private Activity openBeforeTheBody(GreenMail server, String subject, String shown, String... body) throws Exception {
        List<String> mime = new ArrayList<>(Arrays.asList("From: Bob <bob@test.local>", "To: me@test.local", "Subject: " + subject, "MIME-Version: 1.0"));
        mime.addAll(Arrays.asList(body));
        server.setUser("me@test.local", "me@test.local", "pw").deliver(GreenMailUtil.newMimeMessage(String.join("\r\n", mime)));
        Mails mails = Mails.create("me@test.local");
        Context ctx = RuntimeEnvironment.getApplication();
        HostAuth auth = HostAuth.restoreHostAuthWithId(ctx, Account.restoreAccountWithId(ctx, mails.accountId).mHostAuthKeyRecv);
        auth.setConnection("imap", "127.0.0.1", server.getImap().getPort(), 0);
        auth.setLogin("me@test.local", "pw");
        auth.update(ctx, auth.toContentValues());
        EmailContent.MessageBody m = new EmailContent.MessageBody();
        m.accountKey = mails.accountId;
        m.mailboxKey = mails.inboxId;
        m.fromList = "Bob <bob@test.local>";
        m.subject = subject;
        m.timeStamp = 1765710000000L;
        m.syncServerId = "1";
        m.flagLoaded = 2;
        m.save(ctx);
        openedId = m.mId;
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, mails.readIntent(m.mId)).setup().get();
        String screen = "";
        for (int i = 0; i < 60 && !screen.contains(shown); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screen = texts(activity.getWindow().getDecorView());
        }
        return activity;
    }
}
