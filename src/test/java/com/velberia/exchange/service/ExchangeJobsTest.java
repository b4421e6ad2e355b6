package com.velberia.exchange.service;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.Start;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.exchange.ExchangeSearchHelper;
import com.velberia.stubs.EasServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** An Exchange account on the EAS stand-in: folders and mail sync, body, attachment, search, GAL, meeting answer. */
@RunWith(Start.Runner.class)
public class ExchangeJobsTest {

    @Test
    public void exchangeAccount() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // the Gmail proxy fetch thread fails without the app key meta-data; the app's crash handler would exit
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + ": " + e));
        EasServer eas = startServer();
        try {
            Account account = new Account();
            account.mEmailAddress = "me@test.local";
            account.getOrCreateHostAuthRecv(ctx).setConnection("eas", "127.0.0.1", eas.port(), 0);
            account.getOrCreateHostAuthRecv(ctx).setLogin("me@test.local", "pw");
            account.save(ctx);

            runSync(new android.os.Bundle()); // folders, then the inbox
            Mailbox inbox = null;
            for (int i = 0; i < 50 && inbox == null; i++) {
                Thread.sleep(100);
                inbox = Mailbox.restoreMailboxOfType(ctx, account.mId, Mailbox.TYPE_INBOX);
            }
            long[] ids = new long[2];
            for (int i = 0; i < 50 && loaded(ctx, inbox.mId, ids) < 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals(2, loaded(ctx, inbox.mId, ids)); // the bodies came through BodySyncManager

            EmailContent.Attachment att = EmailContent.Attachment.restoreByMessageId(ctx, ids[0], true)[0];
            ContentValues state = new ContentValues();
            state.put("uiState", 2); // downloading: what the attachment view asks for
            att.update(ctx, state);
            Robolectric.buildService(AttachmentDownloadService.class).create().startCommand(0, 1);
            for (int i = 0; i < 50 && att.contentUri == null; i++) {
                Thread.sleep(100);
                att = EmailContent.Attachment.restoreById(ctx, att.mId);
            }
            assertEquals("hello", new String(Files.readAllBytes(new File(Uri.parse(att.contentUri).getPath()).toPath())).trim());

            Mailbox search = new Mailbox();
            search.mAccountKey = account.mId;
            search.mServerId = "__search_mailbox__";
            search.mType = Mailbox.TYPE_SEARCH;
            search.save(ctx);
            SearchParams params = new SearchParams(inbox.mId, "budget", search.mId, null, null, "subject");
            assertEquals(2, com.velberia.exchange.sync.ExchangeSearchHelper.search(ctx, account.mId, params, search.mId));
            assertEquals("bob@test.local", ExchangeSearchHelper.search(ctx, account.mId, "bob", 10).entries.get(0).address);

            new EmailServiceProxy(ctx).sendMeetingResponse(ids[0], 1);
            assertEquals("1", eas.meetingResponses.get(0)[1]);
        } finally {
            eas.stop();
        }
    }

    /** The stand-in, for me@test.local / pw: an inbox, a calendar and a mail folder, two mails in the inbox (an attachment each), one in Harbour Board, one GAL entry. */
    public static EasServer startServer() throws java.io.IOException {
        EasServer eas = EasServer.start("me@test.local", "pw");
        eas.folders.add(new String[] {"inbox", "0", "Inbox", "2"});
        eas.folders.add(new String[] {"cal", "0", "Calendar", "8"});
        eas.folders.add(new String[] {"harbour", "0", "Harbour Board", "12"});
        eas.mails.add(mail("harbour", "Pier rota"));
        for (int i = 1; i <= 2; i++) {
            EasServer.Mail m = mail("inbox", "Budget " + i);
            m.html = "<p>the budget</p>";
            m.mime = "Subject: Budget\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=XX\r\n\r\n"
                    + "--XX\r\nContent-Type: text/plain\r\n\r\nthe budget\r\n--XX\r\nContent-Type: text/plain; name=a.txt\r\n"
                    + "Content-Disposition: attachment; filename=a.txt\r\n\r\nhello\r\n--XX--\r\n";
            m.attachments.add(new String[] {"a.txt", "5"});
            eas.mails.add(m);
        }
        eas.gal.add(new String[] {"Bob Stone", "bob@test.local"});
        return eas;
    }

    /** A mail from Ann to me@test.local in the folder with that server id. */
    public static EasServer.Mail mail(String folder, String subject) {
        EasServer.Mail m = new EasServer.Mail();
        m.collectionId = folder;
        m.serverId = folder + ":" + subject.replace(' ', '-');
        m.subject = subject;
        m.from = "Ann <ann@test.local>";
        m.to = "me@test.local";
        m.html = "<p>" + subject + "</p>";
        return m;
    }

    /** The system (its uid) syncs the account me@test.local on the sync adapter's binder, with the extras it was asked with. */
    public static void runSync(android.os.Bundle extras) throws Exception {
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        android.content.Intent bind = new android.content.Intent("android.content.SyncAdapter");
        android.content.ISyncAdapter.Stub.asInterface(Robolectric.buildService(EmailSyncAdapterService.class, bind).create().get().onBind(bind))
                .startSync(null, EmailContent.AUTHORITY, new android.accounts.Account("me@test.local", "com.velberia.exchange"), extras);
        org.robolectric.shadows.ShadowBinder.reset();
    }

    public static int loaded(Context ctx, long mailboxId, long[] ids) {
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"_id"}, "mailboxKey=? and flagLoaded=1", new String[] {String.valueOf(mailboxId)}, "_id")) {
            for (int i = 0; c.moveToNext() && i < ids.length; i++) {
                ids[i] = c.getLong(0);
            }
            return c.getCount();
        }
    }
}
