package com.velberia.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.os.Bundle;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.Start;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.emailcommon.mail.Address;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The sync area's mail jobs against GreenMail on loopback: check settings, IMAP and POP3 sync, upsync, periodic sync
 * (alarm, authenticator, sync adapters), attachments on demand, IDLE push, server search, send (with its resend, its
 * five-minute check and its progress swiped away), the broadcast handlers. */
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
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP)); // free ports: other runs may hold the fixed ones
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
        a.getOrCreateHostAuthSend(ctx).setConnection("smtp", "127.0.0.1", mail.getSmtp().getPort(), HostAuth.FLAG_AUTHENTICATE);
        a.getOrCreateHostAuthSend(ctx).setLogin("me@test.local", password);
        a.save(ctx);
        return a;
    }

    private void send(String to, String from, String subject, String body) {
        GreenMailUtil.sendTextEmail(to, from, subject, body, mail.getSmtp().getServerSetup());
    }

    private int count(long mailboxId) {
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                EmailContent.ID_PROJECTION, "mailboxKey=?", new String[] {String.valueOf(mailboxId)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void checkServerSettings() throws Exception {
        assertEquals(-1, Store.getInstance(account("imap", mail.getImap().getPort(), "pw"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        assertEquals(-1, Store.getInstance(account("pop3", mail.getPop3().getPort(), "pw"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        // a wrong password is reported as an authentication failure (5)
        assertEquals(5, Store.getInstance(account("imap", mail.getImap().getPort(), "bad"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        assertEquals(5, Store.getInstance(account("pop3", mail.getPop3().getPort(), "bad"), ctx).checkSettings().getInt(Store.VALIDATE_RESULT_CODE));
        Sender.getInstance(ctx, account("imap", mail.getImap().getPort(), "pw")).open();
        try {
            Sender.getInstance(ctx, account("imap", mail.getImap().getPort(), "bad")).open();
            throw new AssertionError("SMTP took a wrong password");
        } catch (com.velberia.emailcommon.mail.AuthenticationFailedException expected) {
        }
    }

    @Test
    public void syncImapAndPop3() throws Exception {
        send("me@test.local", "ann@test.local", "first", "one");
        send("me@test.local", "bob@test.local", "second", "two");
        send("me@test.local", "cid@test.local", "third", "three");
        // the first two are read on the server before the first sync
        jakarta.mail.Store s = mail.getImap().createStore();
        s.connect("me@test.local", "pw");
        jakarta.mail.Folder f = s.getFolder("INBOX");
        f.open(jakarta.mail.Folder.READ_WRITE);
        for (jakarta.mail.Message m : f.getMessages()) m.setFlag(jakarta.mail.Flags.Flag.SEEN, !"third".equals(m.getSubject()));
        f.close(false);
        // on Wi-Fi the sync leaves the bodies to BodySyncManager
        shadowOf((android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        assertEquals(3, count(inbox.mId));
        waitLoaded(3);
        assertEquals(3, loaded());
        // bodies fetched, the next sync keeps read what the server has read
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        java.util.Map<String, Boolean> read = new java.util.HashMap<>();
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"subject", "flagRead", "toList"}, "mailboxKey=?", new String[] {String.valueOf(inbox.mId)}, null)) {
            // the body fetch keeps the header sync's recipients too
            while (c.moveToNext() && "me@test.local".equals(c.getString(2))) read.put(c.getString(0), c.getInt(1) == 1);
        }
        f.open(jakarta.mail.Folder.READ_ONLY);
        for (jakarta.mail.Message m : f.getMessages()) {
            boolean seen = !"third".equals(m.getSubject());
            assertEquals(m.getSubject(), seen, m.getFlags().contains(jakarta.mail.Flags.Flag.SEEN));
            assertEquals(m.getSubject(), seen, read.get(m.getSubject()));
        }
        s.close();

        Account pop = account("pop3", mail.getPop3().getPort(), "pw");
        Mailbox popInbox = Mailbox.newSystemMailbox(ctx, pop.mId, Mailbox.TYPE_INBOX);
        popInbox.save(ctx);
        Pop3Service.synchronizeMailboxSynchronous(ctx, pop, popInbox, 0);
        assertEquals(3, count(popInbox.mId));
        waitLoaded(6);
    }

    @Test
    public void bodySyncGoesOnPastAMailboxItCannotOpen() throws Exception {
        shadowOf((android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // queued first: a mailbox of an account whose folder cannot be opened
        Account broken = account("bogus", 1, "pw");
        Mailbox box = Mailbox.newSystemMailbox(ctx, broken.mId, Mailbox.TYPE_INBOX);
        box.save(ctx);
        com.velberia.mail.ui.BodySyncManager.getInstance(ctx).addBodySyncRequest(broken, box, java.util.Collections.singleton("1"), null);
        send("me@test.local", "ann@test.local", "first", "one");
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        waitLoaded(1);
        assertEquals(1, loaded()); // the inbox's body still came
    }

    /** The bodies are loaded in the background (BodySyncManager); waits for that. */
    private void waitLoaded(int n) throws InterruptedException {
        for (int i = 0; i < 50 && loaded() < n; i++) {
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
        Account good = account("imap", mail.getImap().getPort(), "pw");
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
        Account bad = account("imap", mail.getImap().getPort(), "bad");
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

    @Test
    public void upsyncFlagsAndDeletes() throws Exception {
        for (String s : new String[] {"one", "two", "three"}) {
            send("me@test.local", "ann@test.local", s, s);
        }
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        java.util.Map<String, Long> ids = new java.util.HashMap<>();
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"_id", "subject"}, "mailboxKey=?", new String[] {String.valueOf(inbox.mId)}, null)) {
            while (c.moveToNext()) ids.put(c.getString(1), c.getLong(0));
        }
        // as the list does: read, star, delete through the UI provider
        ContentValues read = new ContentValues();
        read.put("read", true);
        ctx.getContentResolver().update(com.velberia.email.provider.EmailProvider.uiUri("uimessage", ids.get("one")), read, null, null);
        ContentValues star = new ContentValues();
        star.put("starred", true);
        ctx.getContentResolver().update(com.velberia.email.provider.EmailProvider.uiUri("uimessage", ids.get("two")), star, null, null);
        ctx.getContentResolver().delete(com.velberia.email.provider.EmailProvider.uiUri("uimessage", ids.get("three")), null, null);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);

        jakarta.mail.Store s = mail.getImap().createStore();
        s.connect("me@test.local", "pw");
        jakarta.mail.Folder f = s.getFolder("INBOX");
        f.open(jakarta.mail.Folder.READ_ONLY);
        java.util.Map<String, jakarta.mail.Flags> flags = new java.util.HashMap<>();
        for (jakarta.mail.Message m : f.getMessages()) flags.put(m.getSubject(), m.getFlags());
        s.close();
        assertEquals(2, flags.size());
        assertTrue(flags.get("one").contains(jakarta.mail.Flags.Flag.SEEN));
        assertTrue(flags.get("two").contains(jakarta.mail.Flags.Flag.FLAGGED));
        assertTrue(!flags.get("two").contains(jakarta.mail.Flags.Flag.SEEN));
        assertEquals(2, count(inbox.mId));
    }

    /** A move to Trash on a server that has no Trash and makes none leaves the mail where it was. */
    @Test
    public void trashMoveKeepsTheMailWhenTheServerMakesNoTrash() throws Exception {
        send("me@test.local", "ann@test.local", "one", "one");
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        long id;
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                EmailContent.ID_PROJECTION, "mailboxKey=?", new String[] {String.valueOf(inbox.mId)}, null)) {
            assertTrue(c.moveToNext());
            id = c.getLong(0);
        }
        ctx.getContentResolver().delete(com.velberia.email.provider.EmailProvider.uiUri("uimessage", id), null, null);
        try (ServerSocket proxy = new ServerSocket(0)) {
            refusing(proxy, "\"Trash\"");
            HostAuth recv = imap.getOrCreateHostAuthRecv(ctx);
            recv.setConnection("imap", "127.0.0.1", proxy.getLocalPort(), 0);
            recv.update(ctx, recv.toContentValues());
            ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        }
        assertEquals(1, mail.getReceivedMessages().length);
    }

    /** Passes each IMAP connection on to GreenMail, but answers NO to each command that names that folder. */
    private void refusing(ServerSocket proxy, String folder) {
        new Thread(() -> {
            try {
                while (true) {
                    Socket app = proxy.accept();
                    Socket server = new Socket("127.0.0.1", mail.getImap().getPort());
                    new Thread(() -> pipe(server, app)).start();
                    new Thread(() -> {
                        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(app.getInputStream()))) {
                            for (String line; (line = in.readLine()) != null; ) {
                                if (line.contains(folder)) {
                                    app.getOutputStream().write((line.split(" ")[0] + " NO refused\r\n").getBytes());
                                } else {
                                    server.getOutputStream().write((line + "\r\n").getBytes());
                                }
                            }
                        } catch (java.io.IOException e) {
                        }
                    }).start();
                }
            } catch (java.io.IOException e) { // the proxy closed
            }
        }).start();
    }

    @Test
    public void periodicSyncThroughAlarmAndSyncAdapter() throws Exception {
        send("me@test.local", "ann@test.local", "first", "one");
        send("me@test.local", "bob@test.local", "second", "two");
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);

        // setup asks the account manager to add the system account; the manager hands that to the authenticator's binder
        MailServiceHelper.setupAccountManagerAccount(ctx, imap, true, false, false, null);
        Bundle options = shadowOf(AccountManager.get(ctx)).getNextAddAccountOptions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        Bundle[] added = new Bundle[1];
        IAccountAuthenticator.Stub.asInterface(Robolectric.buildService(LegacyImapAuthenticatorService.class, bind).create().get().onBind(bind))
                .addAccount(new IAccountAuthenticatorResponse.Stub() {
                    public void onResult(Bundle b) { added[0] = b; }
                    public void onRequestContinued() { }
                    public void onError(int code, String message) { }
                }, "com.velberia.email", null, null, options);
        android.accounts.Account system = new android.accounts.Account("me@test.local", "com.velberia.email");
        assertEquals("me@test.local", added[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(1, AccountManager.get(ctx).getAccountsByType("com.velberia.email").length);
        assertTrue(ContentResolver.getSyncAutomatically(system, EmailContent.AUTHORITY));

        // the mailbox alarm asks for a sync of its mailbox; with no mailbox it only starts the SyncManager
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        ctx.sendBroadcast(new Intent(ctx, com.velberia.emailsync.MailboxAlarmReceiver.class).putExtra("mailbox", 0L));
        ShadowLooper.idleMainLooper();
        assertTrue(nextStarted(com.velberia.emailsync.SyncManager.class) != null);
        ctx.sendBroadcast(new Intent(ctx, com.velberia.emailsync.MailboxAlarmReceiver.class).putExtra("mailbox", inbox.mId));
        ShadowLooper.idleMainLooper();
        Bundle extras = ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras;

        // the system (its uid) runs that sync on the sync adapter's binder
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        Intent adapter = new Intent("android.content.SyncAdapter");
        int expected = 2;
        for (Class<? extends android.app.Service> service : java.util.Arrays.asList(PopImapSyncAdapterService.class, LegacyImapSyncAdapterService.class)) {
            ISyncAdapter.Stub.asInterface(Robolectric.buildService(service, adapter).create().get().onBind(adapter))
                    .startSync(null, EmailContent.AUTHORITY, system, extras);
            for (int i = 0; i < 50 && count(inbox.mId) < expected; i++) {
                Thread.sleep(100);
            }
            assertEquals(expected++, count(inbox.mId));
            // a finished sync hands the account's mail to EmailProcessService; new mail comes after that
            nextStarted(EmailProcessService.class);
            Thread.sleep(1000); // the server's dates are whole seconds: new mail comes a second after the last sync
            send("me@test.local", "cy@test.local", "next", "three");
        }
    }

    @Test
    public void refreshWithChangedPasswordShowsLoginFailure() throws Exception {
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        mail.getUserManager().getUserByEmail("me@test.local").setPassword("changed");
        // the refresh's sync first updates the folder list, which fails; the inbox's sync posts the login failure
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        Intent adapter = new Intent("android.content.SyncAdapter");
        ISyncAdapter.Stub.asInterface(Robolectric.buildService(PopImapSyncAdapterService.class, adapter).create().get().onBind(adapter))
                .startSync(null, EmailContent.AUTHORITY, new android.accounts.Account("me@test.local", "com.velberia.email"),
                        Mailbox.createSyncBundle(inbox.mId));
        android.app.NotificationManager notifications = ctx.getSystemService(android.app.NotificationManager.class);
        for (int i = 0; i < 50 && shadowOf(notifications).getNotification(0x20000000 | (int) imap.mId) == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(notifications).getNotification(0x20000000 | (int) imap.mId) != null);
    }

    /** Pulls from a server without Drafts and Sent keep a saved draft, a sent mail and a local folder; a folder removed on the server goes. */
    @Test
    public void pullsKeepLocalFoldersAndDropRemovedOnes() throws Exception {
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        android.net.Uri ui = com.velberia.email.provider.EmailProvider.uiUri("uiaccount", imap.mId);
        for (String method : new String[] {"save_message", "send_message"}) { // as compose saves a draft and sends
            Bundle m = new Bundle();
            m.putString("toAddresses", "ann@test.local");
            m.putString("subject", method);
            ctx.getContentResolver().call(ui, method, ui.toString(), m);
        }
        MailServiceCallback.syncOutbox(ctx, imap.mId, false);
        long kept = com.android.emailcommon.provider.MailboxHelper.createLocalMailbox(ctx, imap.mId, "Kept").mId;
        jakarta.mail.Store s = mail.getImap().createStore();
        s.connect("me@test.local", "pw");
        s.getFolder("Plans").create(jakarta.mail.Folder.HOLDS_MESSAGES);
        pull(imap);
        assertTrue(hasFolder("Plans"));
        s.getFolder("Plans").delete(false);
        pull(imap);
        assertTrue(!hasFolder("Plans"));
        assertEquals(1, count(Mailbox.findMailboxOfType(ctx, imap.mId, Mailbox.TYPE_DRAFTS)));
        assertEquals(1, count(Mailbox.findMailboxOfType(ctx, imap.mId, Mailbox.TYPE_SENT)));
        assertTrue(Mailbox.restoreMailboxWithId(ctx, kept) != null);
    }

    private boolean hasFolder(String serverId) {
        try (Cursor c = ctx.getContentResolver().query(Mailbox.CONTENT_URI, EmailContent.ID_PROJECTION, "serverId=?", new String[] {serverId}, null)) {
            return c.getCount() > 0;
        }
    }

    /** A pull of the inbox, as the system runs the one the list asks: the sync adapter updates the folders and syncs the inbox. */
    private void pull(Account a) throws Exception {
        assertTrue(sync(Mailbox.createSyncBundle(Mailbox.findMailboxOfType(ctx, a.mId, Mailbox.TYPE_INBOX)))
                .await(20, java.util.concurrent.TimeUnit.SECONDS));
    }

    /**
     * Waits until the clock has left the second of the given time. The IMAP server stamps a mail's arrival in whole
     * seconds, and the sync takes a mail that arrived in the second of the inbox's oldest stored mail for older mail, which
     * only load-more brings: a mail meant as new is delivered once the second of the mail synced before it is past.
     */
    public static void pastSecondOf(long time) throws InterruptedException {
        while (System.currentTimeMillis() / 1000 <= time / 1000) {
            Thread.sleep(10);
        }
    }

    /** Starts the sync of me@test.local that the extras ask for, as the system does; the latch opens when it ends. */
    public static java.util.concurrent.CountDownLatch sync(Bundle extras) throws Exception {
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        Intent adapter = new Intent("android.content.SyncAdapter");
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        ISyncAdapter.Stub.asInterface(Robolectric.buildService(PopImapSyncAdapterService.class, adapter).create().get().onBind(adapter))
                .startSync(new android.content.ISyncContext.Stub() {
                    public void sendHeartbeat() { }
                    public void onFinished(android.content.SyncResult result) { done.countDown(); }
                }, EmailContent.AUTHORITY, new android.accounts.Account("me@test.local", "com.velberia.email"), extras);
        return done;
    }

    @Test
    public void loadImapAttachmentsOnDemand() throws Exception {
        mail.getUserManager().getUserByEmail("me@test.local").deliver(GreenMailUtil.newMimeMessage("From: ann@test.local\r\nTo: me@test.local\r\n"
                + "Subject: files\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=XX\r\n\r\n"
                + "--XX\r\nContent-Type: text/plain\r\n\r\nsee the files\r\n"
                + "--XX\r\nContent-Type: text/plain; name=a.txt\r\nContent-Disposition: attachment; filename=a.txt\r\n\r\nalpha\r\n"
                + "--XX\r\nContent-Type: application/octet-stream; name=b.bin\r\nContent-Transfer-Encoding: base64\r\n"
                + "Content-Disposition: attachment; filename=b.bin\r\n\r\nYmV0YQ==\r\n--XX--\r\n"));
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        for (int i = 0; i < 50 && loaded() < 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        long messageId;
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                EmailContent.ID_PROJECTION, "mailboxKey=?", new String[] {String.valueOf(inbox.mId)}, null)) {
            c.moveToFirst();
            messageId = c.getLong(0);
        }
        EmailContent.Attachment[] atts = EmailContent.Attachment.restoreByMessageId(ctx, messageId, true);
        assertEquals(2, atts.length);
        assertEquals(null, atts[0].contentUri);
        // a row for a part the message does not have: its download fails
        EmailContent.Attachment missing = new EmailContent.Attachment();
        missing.messageKey = messageId;
        missing.accountKey = imap.mId;
        missing.fileName = "c.txt";
        missing.uiState = 2;
        missing.save(ctx);
        // the attachment view asks for each: state DOWNLOADING, then the service is told
        for (EmailContent.Attachment a : atts) {
            ContentValues state = new ContentValues();
            state.put("uiState", 2);
            ctx.getContentResolver().update(com.velberia.email.provider.EmailProvider.uiUri("uiattachment", a.mId), state, null, null);
        }
        AttachmentDownloadService.attachmentChanged(ctx);
        Intent start = nextStarted(AttachmentDownloadService.class);
        Robolectric.buildService(AttachmentDownloadService.class, start).create().startCommand(0, 1);
        java.util.Map<String, String> got = new java.util.HashMap<>();
        for (int i = 0; i < 50 && got.size() < 2; i++) {
            Thread.sleep(100);
            for (EmailContent.Attachment a : EmailContent.Attachment.restoreByMessageId(ctx, messageId, true)) {
                if (a.contentUri != null && a.contentUri.startsWith("file:")) {
                    got.put(a.fileName, new String(java.nio.file.Files.readAllBytes(new java.io.File(android.net.Uri.parse(a.contentUri).getPath()).toPath())).trim());
                }
            }
        }
        assertEquals("alpha", got.get("a.txt"));
        assertEquals("beta", got.get("b.bin"));
        for (int i = 0; i < 50 && EmailContent.Attachment.restoreById(ctx, missing.mId).uiState == 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, EmailContent.Attachment.restoreById(ctx, missing.mId).uiState);
    }

    @Test
    public void imapIdlePush() throws Exception {
        send("me@test.local", "ann@test.local", "first", "one");
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        android.accounts.Account system = new android.accounts.Account("me@test.local", "com.velberia.email");
        ContentResolver.setSyncAutomatically(system, EmailContent.AUTHORITY, true); // as the authenticator turns it on

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        ImapPushService.actionStart(ctx, imap.mId);
        android.app.Service push = Robolectric.buildService(ImapPushService.class, nextStarted(ImapPushService.class))
                .create().startCommand(0, 1).get();
        Thread.sleep(1500); // the folder is idling
        // each idling folder keeps a watchdog alarm; when it goes off, push of that folder is refreshed
        Intent watchdog = null;
        for (int i = 0; i < 50 && watchdog == null; i++) {
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                    : shadowOf(ctx.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
                Intent saved = shadowOf(alarm.operation).getSavedIntent();
                if (saved.getLongExtra("mailbox_id", -1) == inbox.mId) {
                    watchdog = saved;
                }
            }
            Thread.sleep(100);
        }
        new com.velberia.email.mail.store.ImapPushFolder.Watchdog().onReceive(ctx, watchdog); // not in the manifest yet
        assertEquals("com.velberia.email.ACTION_IMAPPUSH_REFRESH", nextStarted(ImapPushService.class).getAction());
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY, true);
        // the local-only folders (Sent, Outbox ...) are not on the server: their push fails and asks a sync of them
        assertTrue(status.syncExtras.getLong("__mailboxIds__0") != inbox.mId);
        send("me@test.local", "bob@test.local", "second", "two");
        send("me@test.local", "cy@test.local", "third", "three");
        for (int i = 0; i < 50 && status.syncExtras.getLong("__mailboxIds__0") != inbox.mId; i++) {
            Thread.sleep(100);
        }
        assertEquals(inbox.mId, status.syncExtras.getLong("__mailboxIds__0"));
        assertTrue(status.syncExtras.getBoolean("__push_only__"));
        push.onStartCommand(new Intent(ctx, ImapPushService.class).setAction("com.velberia.email.ACTION_IMAPPUSH_SHUTDOWN"), 0, 2);

        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        Intent adapter = new Intent("android.content.SyncAdapter");
        ISyncAdapter.Stub.asInterface(Robolectric.buildService(PopImapSyncAdapterService.class, adapter).create().get().onBind(adapter))
                .startSync(null, EmailContent.AUTHORITY, system, status.syncExtras);
        for (int i = 0; i < 50 && count(inbox.mId) < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, count(inbox.mId));
    }

    /** Mail that came while push was not idling is fetched once push starts: the push asks a sync of that folder. */
    @Test
    public void imapPushCatchesUpOnMailThatCameMeanwhile() throws Exception {
        send("me@test.local", "ann@test.local", "first", "one");
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        ImapService.synchronizeMailboxSynchronous(ctx, imap, inbox, false, true, false);
        android.accounts.Account system = new android.accounts.Account("me@test.local", "com.velberia.email");
        ContentResolver.setSyncAutomatically(system, EmailContent.AUTHORITY, true);
        send("me@test.local", "bob@test.local", "second", "two"); // nothing idles yet
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY, true);
        int before = status.syncRequests;
        com.velberia.email.mail.store.ImapPushFolder push = new com.velberia.email.mail.store.ImapPushFolder(
                (com.velberia.email.mail.store.ImapStore) Store.getInstance(imap, ctx), inbox.mServerId, inbox.mId);
        push.startPush();
        try {
            for (int i = 0; i < 50 && status.syncRequests == before; i++) {
                Thread.sleep(100);
            }
        } finally {
            push.stopPush();
        }
        assertTrue(status.syncRequests > before);
        assertEquals(inbox.mId, status.syncExtras.getLong("__mailboxIds__0"));
        assertTrue(status.syncExtras.getBoolean("__push_only__"));
    }

    @Test
    public void imapServerSearch() throws Exception {
        send("me@test.local", "ann@test.local", "budget 2026", "the numbers");
        send("me@test.local", "bob@test.local", "lunch", "about the budget");
        send("me@test.local", "cy@test.local", "holidays", "none");
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Store.getInstance(imap, ctx).updateFolders();
        Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, imap.mId, Mailbox.TYPE_INBOX);
        Mailbox search = new Mailbox();
        search.mAccountKey = imap.mId;
        search.mServerId = "__search_mailbox__";
        search.mType = Mailbox.TYPE_SEARCH;
        search.save(ctx);
        // a client binds the IMAP service and asks it to search the server's inbox
        MailServiceCallback service = (MailServiceCallback) Robolectric.buildService(ImapService.class).create().get()
                .onBind(new Intent(ctx, ImapService.class));
        com.android.emailcommon.service.SearchParams params =
                new com.android.emailcommon.service.SearchParams(inbox.mId, "budget", search.mId, null, null, null);
        assertEquals(2, service.searchMessages(imap.mId, params, search.mId));
        assertEquals(2, count(search.mId));
        // a search into a mailbox that is gone finds nothing
        assertEquals(0, service.searchMessages(imap.mId, params, search.mId + 100));
    }

    @Test
    public void broadcastHandlers() throws Exception {
        Account imap = account("imap", mail.getImap().getPort(), "pw");
        Mailbox inbox = Mailbox.newSystemMailbox(ctx, imap.mId, Mailbox.TYPE_INBOX);
        inbox.save(ctx);
        for (String subject : new String[] {"one", "two"}) {
            EmailContent.MessageBody m = new EmailContent.MessageBody();
            m.accountKey = imap.mId;
            m.mailboxKey = inbox.mId;
            m.subject = subject;
            m.fromList = Address.pack(Address.parse("ann@test.local"));
            m.save(ctx);
        }
        // boot and app upgrade: the receivers hand over to the processor, which starts IMAP push
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
            ctx.sendBroadcast(new Intent(action).setPackage(ctx.getPackageName()));
            ShadowLooper.idleMainLooper();
            runProcessor();
            assertTrue(nextStarted(ImapPushService.class) != null);
        }
        // the account's local mail is processed (Transferservice hands it over this way): its messages are marked
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        EmailBroadcastProcessorService.processBroadcastIntent(ctx,
                new Intent("com.velberia.email.action.ACTION_LOCAL_EMAIL").putExtra("account_key", imap.mId));
        runProcessor();
        Robolectric.buildService(EmailProcessService.class, nextStarted(EmailProcessService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 50 && marked() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, marked());
    }

    /** A send that meets a network error (the SMTP server stopped) is tried again a minute later: the outbox is synced. */
    @Test
    public void networkErrorResentAMinuteLater() throws Exception {
        Account a = account("imap", mail.getImap().getPort(), "pw");
        long outbox = outboxMail(a);
        mail.stop();
        MailServiceCallback.syncOutbox(ctx, a.mId, false);
        ShadowAlarmManager.ScheduledAlarm resend = alarm("com.android.email.action.MAIL_RESEND");
        assertEquals(60000, resend.triggerAtTime - android.os.SystemClock.elapsedRealtime(), 1000);
        fire(resend.operation);
        android.accounts.Account system = new android.accounts.Account("me@test.local", "com.velberia.email");
        assertEquals(outbox, ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras.getLong("__mailboxIds__0"));
    }

    /** Sends of two accounts that meet a network error are each tried again a minute later: both outboxes are synced. */
    @Test
    public void networkErrorResentForEachAccount() throws Exception {
        Account a = account("imap", mail.getImap().getPort(), "pw");
        long outboxA = outboxMail(a);
        Account b = account("imap", mail.getImap().getPort(), "pw");
        long outboxB = outboxMail(b);
        mail.stop();
        MailServiceCallback.syncOutbox(ctx, a.mId, false);
        MailServiceCallback.syncOutbox(ctx, b.mId, false);
        java.util.List<PendingIntent> resends = new java.util.ArrayList<PendingIntent>();
        for (AlarmManager manager : new AlarmManager[] {ctx.getSystemService(AlarmManager.class),
                ReflectionHelpers.getStaticField(com.velberia.wakeup.AlarmUtil.class, "alarmManager")}) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                if ("com.android.email.action.MAIL_RESEND".equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                        && shadowOf(alarm.operation).getSavedContext().getApplicationContext() == ctx
                        && !resends.contains(alarm.operation)) {
                    resends.add(alarm.operation);
                }
            }
        }
        android.accounts.Account system = new android.accounts.Account("me@test.local", "com.velberia.email");
        java.util.Set<Long> synced = new java.util.TreeSet<Long>();
        for (PendingIntent resend : resends) {
            fire(resend);
            synced.add(ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras.getLong("__mailboxIds__0"));
        }
        assertEquals(new java.util.TreeSet<Long>(java.util.Arrays.asList(outboxA, outboxB)), synced);
    }

    /**
     * A mail still in the Outbox five minutes after its send began (the server says nothing) shows the send timeout,
     * which goes when the server answers and the mail leaves (the mail's id past ten: the notice's id is its uri's hash).
     */
    @Test
    public void stillInOutboxAfterFiveMinutes() throws Exception {
        for (int i = 0; i < 10; i++) {
            new EmailContent.MessageBody().save(ctx);
        }
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread sending = stuckSend(silent);
            try (Socket connection = silent.accept(); Socket server = new Socket("127.0.0.1", mail.getSmtp().getPort())) {
                ShadowAlarmManager.ScheduledAlarm check = alarm("com.velberia.email.action.CHECK_SENDING_STATE");
                assertEquals(300000, check.triggerAtTime - android.os.SystemClock.elapsedRealtime(), 1000);
                fire(check.operation);
                posted(ctx.getString(com.velberia.email.R.string.send_failed));
                new Thread(() -> pipe(server, connection)).start(); // the held connection now reaches the server
                pipe(connection, server);
                sending.join(10000);
            }
        }
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        assertNull(notification(ctx.getString(com.velberia.email.R.string.send_failed)));
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (java.io.IOException e) {
        }
    }

    /** The sending-progress notification swiped away ends the progress's tracking (and its notification). */
    @Test
    public void sendingProgressSwipedAway() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread sending = stuckSend(silent);
            try (Socket connection = silent.accept()) {
                String progress = ctx.getString(com.velberia.email.R.string.sending_message);
                fire(posted(progress).deleteIntent);
                assertNull(notification(progress));
            }
            sending.join(10000);
        }
    }

    /** With two mails sending, swiping away the first one's progress ends that one's tracking only. */
    @Test
    public void sendingProgressOfTwoMailsSwipedAway() throws Exception {
        EmailContent.MessageBody m = null;
        for (String subject : new String[] {"first", "second"}) {
            m = new EmailContent.MessageBody();
            m.subject = subject;
            m.save(ctx);
            MailSendProgressManager.getInstance().track(m);
        }
        fire(posted("first").deleteIntent);
        assertNull(notification("first"));
        assertNotNull(notification("second"));
        MailSendProgressManager.getInstance().stopProgress(m.mId, false);
    }

    private long outboxMail(Account a) {
        Mailbox outbox = Mailbox.newSystemMailbox(ctx, a.mId, Mailbox.TYPE_OUTBOX);
        outbox.save(ctx);
        EmailContent.MessageBody m = new EmailContent.MessageBody();
        m.accountKey = a.mId;
        m.mailboxKey = outbox.mId;
        m.subject = "hi";
        m.fromList = Address.pack(Address.parse("me@test.local"));
        m.toList = Address.pack(Address.parse("ann@test.local"));
        m.save(ctx);
        return outbox.mId;
    }

    /** Starts the send of an Outbox mail to a server that takes the connection and says nothing. */
    private Thread stuckSend(ServerSocket silent) {
        Account a = account("imap", mail.getImap().getPort(), "pw");
        HostAuth send = a.getOrCreateHostAuthSend(ctx);
        send.setConnection("smtp", "127.0.0.1", silent.getLocalPort(), 0);
        send.update(ctx, send.toContentValues());
        outboxMail(a);
        Thread sending = new Thread(() -> MailServiceCallback.syncOutbox(ctx, a.mId, false));
        sending.start();
        return sending;
    }

    /** The notification with that title or text, once posted (the services post theirs in the background). */
    public static Notification posted(String text) throws InterruptedException {
        for (int i = 0; i < 50 && notification(text) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertNotNull("no notification " + text, notification(text));
        return notification(text);
    }

    public static Notification notification(String text) {
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    /** This application's next alarm whose intent has that action. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm next = null;
        // AlarmUtil keeps the AlarmManager of the application it first served (on the device, the process's one)
        for (AlarmManager manager : new AlarmManager[] {app.getSystemService(AlarmManager.class),
                ReflectionHelpers.getStaticField(com.velberia.wakeup.AlarmUtil.class, "alarmManager")}) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                        && shadowOf(alarm.operation).getSavedContext().getApplicationContext() == app
                        && (next == null || alarm.triggerAtTime < next.triggerAtTime)) {
                    next = alarm;
                }
            }
        }
        assertNotNull("no alarm " + action, next);
        return next;
    }

    /**
     * The host's part when an alarm or a notification's intent goes off: a broadcast reaches the manifest's receivers;
     * a service intent starts the service that the manifest names for it (a receiver's hand-over to the processor too).
     */
    public static void fire(PendingIntent operation) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) { }
        operation.send();
        ShadowLooper.idleMainLooper();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo service = app.getPackageManager().resolveService(started, 0);
            assertTrue("nothing takes " + started, started.getComponent() != null || service != null);
            if (service != null && (started.getComponent() == null
                    || started.getComponent().getClassName().equals(EmailBroadcastProcessorService.class.getName()))) {
                android.app.Service run = Robolectric.buildService(Class.forName(service.serviceInfo.name)
                        .asSubclass(android.app.Service.class), started).create().startCommand(0, 1).get();
                if (run instanceof android.app.IntentService) { // its work done
                    shadowOf((android.os.Looper) ReflectionHelpers.getField(run, "mServiceLooper")).idle();
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the processor service (an IntentService) that a receiver started. */
    private void runProcessor() throws Exception {
        Robolectric.buildService(EmailBroadcastProcessorService.class, nextStarted(EmailBroadcastProcessorService.class))
                .create().startCommand(0, 1);
    }

    /** The next start of that service; other parts of the app start services of their own meanwhile. */
    private Intent nextStarted(Class<?> service) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null) {
                Thread.sleep(100);
            } else if (next.getComponent().getClassName().equals(service.getName())) {
                return next;
            }
        }
        return null;
    }

    private int marked() {
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                EmailContent.ID_PROJECTION, "flags & 268435456 != 0", null, null)) {
            return c.getCount();
        }
    }
}
