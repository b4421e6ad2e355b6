package com.velberia.mail.providers;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.ImapService;
import com.velberia.mail.secureconversation.SecureConversationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test mail made as the app makes it: the manifest's providers, an account with its inbox, messages with bodies. */
public final class Mails {
    public long accountId, inboxId;

    public static Mails create(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            try (android.content.ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(info.authority)) {
                if (client == null) {
                    Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
                }
            }
        }
        com.android.emailcommon.provider.Account account = new com.android.emailcommon.provider.Account();
        account.mEmailAddress = email;
        account.setDisplayName(email);
        account.mHostAuthRecv = new HostAuth();
        account.mHostAuthRecv.mProtocol = "imap";
        account.mHostAuthRecv.mAddress = "127.0.0.1";
        account.mHostAuthRecv.mLogin = email;
        account.save(app);
        Mails mails = new Mails();
        mails.accountId = account.mId;
        Mailbox inbox = Mailbox.newSystemMailbox(app, account.mId, Mailbox.TYPE_INBOX);
        inbox.save(app);
        mails.inboxId = inbox.mId;
        return mails;
    }

    public long message(String from, String subject, String html, long time) {
        EmailContent.MessageBody m = new EmailContent.MessageBody();
        m.accountKey = accountId;
        m.mailboxKey = inboxId;
        m.fromList = from;
        m.fromAddress = from.replaceAll(".*<|>.*", "");
        m.displayName = from.replaceAll(" *<.*", "");
        m.toList = "Me <" + account().getEmailAddress() + ">";
        m.subject = subject;
        m.snippet = html.replaceAll("<[^>]*>", "");
        m.timeStamp = time;
        m.flagLoaded = 1;
        m.htmlContent = html;
        m.save(RuntimeEnvironment.getApplication());
        return m.mId;
    }

    private static Cursor query(String type, long id, String[] projection) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EmailProvider.uiUri(type, id), projection, null, null, null);
        c.moveToFirst();
        return c;
    }

    public Account account() {
        try (Cursor c = query("uiaccount", accountId, null)) { return new Account(c); }
    }

    public Folder inbox() {
        try (Cursor c = query("uifolder", inboxId, null)) { return new Folder(c); }
    }

    public Conversation conversation(long messageId) {
        try (Cursor c = query("uimessage", messageId, UIProvider.CONVERSATION_PROJECTION)) { return new Conversation(c); }
    }

    public Uri listUri() {
        return EmailProvider.uiUri("uimessages", inboxId);
    }

    /** The message view on one mail of the inbox, as the mailbox list opens it. */
    public Intent readIntent(long messageId) {
        return new Intent(RuntimeEnvironment.getApplication(), SecureConversationActivity.class)
                .putExtra("extra_account", account()).putExtra("extra_folder", inbox())
                .putExtra("extra_conversation", conversation(messageId)).putExtra("extra_uri", listUri());
    }

    /** Points the account at the IMAP server on this machine's port and syncs the inbox from it, as the mailbox sync does. */
    public void syncFrom(int imapPort, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostAuth auth = HostAuth.restoreHostAuthWithId(app, com.android.emailcommon.provider.Account.restoreAccountWithId(app, accountId).mHostAuthKeyRecv);
        auth.setConnection("imap", "127.0.0.1", imapPort, 0);
        auth.setLogin(auth.mLogin, password);
        auth.update(app, auth.toContentValues());
        ImapService.synchronizeMailboxSynchronous(app, com.android.emailcommon.provider.Account.restoreAccountWithId(app, accountId),
                Mailbox.restoreMailboxWithId(app, inboxId), false, true, false);
    }

    /** Marks the mail as one with attachments, as the sync does once it has stored them. */
    public void attachmentsSaved(long messageId) {
        ContentValues values = new ContentValues();
        values.put("flagAttachment", 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(EmailContent.MessageBody.MESSAGE_URI, values,
                "_id=?", new String[] {String.valueOf(messageId)});
    }
}
