package com.velberia.mail.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.Store;
import com.velberia.email.service.ImapService;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.compose.ContactCreateActivity;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.compose.ContactEditActivity;
import com.velberia.mail.providers.UIProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The contact list shows the account's contacts and the detail screen one of them. */
@RunWith(Start.Runner.class)
public class ContactJobTest {
    @Test
    public void listAndDetailShowTheContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = account(app);
        // Two correspondents, as ContactHelper records them when mail is exchanged.
        for (String[] contact : new String[][] {{"Bob", "bob@example.com"}, {"Carol", "carol@example.com"}}) {
            ContentValues values = new ContentValues();
            values.put("timeStamp", System.currentTimeMillis());
            values.put("email", contact[1]);
            values.put("myemail", account.mEmailAddress);
            values.put("name", contact[0]);
            values.put("lastTimestamp", System.currentTimeMillis());
            values.put("fristpinyin", contact[0].substring(0, 1));
            values.put("stranger", 0);
            values.put("weight", 2);
            app.getContentResolver().insert(ContactDataProvider.contactUri, values);
        }
        // The device creates the manifest's providers at the start: here the account cache.
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();

        Activity list = Robolectric.buildActivity(ContactListDisplayActivity.class,
                new Intent(app, ContactListDisplayActivity.class)).setup().get();
        for (int i = 0; i < 20; i++) { // the contacts loader answers from a background thread
            Thread.sleep(100);
            idle();
        }
        ListView view = (ListView) list.findViewById(R.id.contact_list_display_view);
        Start.assertRoom(view, list.findViewById(R.id.search_edit));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            shown.append(item instanceof Cursor ? ((Cursor) item).getString(((Cursor) item).getColumnIndex("email")) : item).append(' ');
        }
        assertEquals("bob@example.com carol@example.com ", shown.toString());

        Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, ContactDetailActivity
                .createContactEditIntentByAddress(list, "bob@example.com", uiAccount(app, account.mId), "Bob")).setup().get();
        idle();
        Start.assertRoom(detail.findViewById(R.id.copy_email), detail.findViewById(R.id.contact_send), detail.findViewById(R.id.contact_edit));
        assertEquals("bob@example.com", ((TextView) detail.findViewById(R.id.copy_email_text)).getText().toString());
    }

    /** A new address is added from the list's add button (a malformed one is refused); its edit screen removes it again. */
    @Test
    public void createAndRemoveContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = account(app);
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        ContactListDisplayActivity list = Robolectric.buildActivity(ContactListDisplayActivity.class,
                new Intent(app, ContactListDisplayActivity.class)).setup().get();
        settle();
        list.onSpinnerSelected(uiAccount(app, account.mId)); // the account picked in the title's spinner
        settle();
        Start.assertRoom(list.findViewById(R.id.add_contact_or_group));
        list.findViewById(R.id.add_contact_or_group).performClick();
        Activity create = Robolectric.buildActivity(ContactCreateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView address = (TextView) create.findViewById(R.id.email_address_to_add);
        idle();
        Start.assertRoom(address, create.findViewById(R.id.nextOrSaveButton));
        address.setText("frank@");
        create.findViewById(R.id.nextOrSaveButton).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.email_error).getVisibility());
        assertNull(shadowOf(create).getNextStartedActivity());
        address.setText("frank@example.com");
        create.findViewById(R.id.nextOrSaveButton).performClick();
        Intent toDetail = shadowOf(create).getNextStartedActivity();
        ActivityController<ContactDetailActivity> detailing = Robolectric.buildActivity(ContactDetailActivity.class, toDetail).setup();
        settle();
        detailing.get().findViewById(R.id.contact_edit).performClick();
        settle();
        detailing.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detailing.get()).getResultCode());
        shadowOf(create).receiveResult(toDetail, Activity.RESULT_OK, null);
        assertTrue(create.isFinishing());
        assertEquals("0", stranger(app, "frank@example.com"));

        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, ContactDetailActivity
                .createContactEditIntentByAddress(list, "frank@example.com", uiAccount(app, account.mId), null)).setup().get();
        settle();
        detail.findViewById(R.id.contact_edit).performClick();
        Intent toEdit = shadowOf(detail).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(ContactEditActivity.class, toEdit).setup().get();
        idle();
        Start.assertRoom(edit.findViewById(R.id.delete_contact_container));
        edit.findViewById(R.id.delete_contact_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        settle();
        assertEquals("1", stranger(app, "frank@example.com"));
    }

    /** The list opened before any account exists stays up when one is set up; once that account is removed, the list closes. */
    @Test
    public void listFollowsAccountSetupAndRemoval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        ContactListDisplayActivity empty = Robolectric.buildActivity(ContactListDisplayActivity.class,
                new Intent(app, ContactListDisplayActivity.class)).setup().get();
        Account account = account(app);
        settle();
        assertFalse(empty.isFinishing());

        ContactListDisplayActivity list = Robolectric.buildActivity(ContactListDisplayActivity.class,
                new Intent(app, ContactListDisplayActivity.class)).setup().get();
        settle();
        list.onSpinnerSelected(uiAccount(app, account.mId));
        settle();
        app.getContentResolver().delete(ContentUris.withAppendedId(Account.CONTENT_URI, account.mId), null, null);
        settle();
        assertTrue(list.isFinishing());
    }

    /** Marked Junk in the contact card, a named sender's three inbox mails and a bare sender's three go to Junk, here and on the server after a sync; set back to Normal, all come back. */
    @Test
    public void junkSenderTakesAllItsMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the card's reports to the statistics server follow the mark; without the start's access key address they throw
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        GreenMail mail = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        mail.start();
        try {
            mail.setUser("ann@example.com", "ann@example.com", "pw");
            jakarta.mail.Store server = mail.getImap().createStore();
            server.connect("ann@example.com", "pw");
            server.getFolder("Junk").create(jakarta.mail.Folder.HOLDS_MESSAGES);
            for (String from : new String[] {"Pavel Novak <pavel@example.com>", "dan@example.com", "bob@example.com"}) {
                for (int i = 1; i <= (from.startsWith("bob") ? 1 : 3); i++) {
                    server.getFolder("INBOX").appendMessages(new jakarta.mail.Message[] {GreenMailUtil.createTextEmail(
                            "ann@example.com", from, from.charAt(0) + " " + i, "text", mail.getImap().getServerSetup())});
                }
            }
            Account account = account(app);
            account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", mail.getImap().getPort(), 0);
            account.getOrCreateHostAuthRecv(app).setLogin("ann@example.com", "pw");
            account.mHostAuthRecv.update(app, account.mHostAuthRecv.toContentValues());
            app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
            Store.getInstance(account, app).updateFolders();
            Mailbox inbox = Mailbox.restoreMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX);
            ImapService.synchronizeMailboxSynchronous(app, account, inbox, false, true, false);
            for (int[] step : new int[][] {{R.id.tag_sender_trash_containner, Mailbox.TYPE_JUNK}, {R.id.tag_sender_normal_containner, Mailbox.TYPE_INBOX}}) {
                for (String[] sender : new String[][] {{"pavel@example.com", "Pavel Novak"}, {"dan@example.com", null}}) {
                    ActivityController<ContactDetailActivity> card = Robolectric.buildActivity(ContactDetailActivity.class, ContactDetailActivity
                            .createContactEditIntentByAddress(app, sender[0], uiAccount(app, account.mId), sender[1])).setup();
                    settle();
                    card.get().findViewById(R.id.contact_classify).performClick();
                    idle();
                    ShadowDialog.getLatestDialog().findViewById(step[0]).performClick();
                    settle();
                    card.pause().stop().destroy();
                }
                long box = Mailbox.findMailboxOfType(app, account.mId, step[1]);
                for (int i = 0; i < 100 && count(app, "mailboxKey=? and fromList not like '%bob@%'", box) < 6; i++) {
                    Thread.sleep(100); // the card marks on a thread of its own
                }
                assertEquals(6, count(app, "mailboxKey=? and fromList not like '%bob@%'", box));
                assertEquals(1, count(app, "mailboxKey=? and fromList like '%bob@%'", inbox.mId));
                ImapService.synchronizeMailboxSynchronous(app, account, inbox, false, true, false);
                assertEquals(step[1] == Mailbox.TYPE_JUNK ? "[P 1, P 2, P 3, d 1, d 2, d 3]" : "[]", subjects(server.getFolder("Junk")));
            }
            assertEquals("[P 1, P 2, P 3, b 1, d 1, d 2, d 3]", subjects(server.getFolder("INBOX")));
        } finally {
            mail.stop();
        }
    }

    /** The contact list's own helper opens the contact list. */
    @Test
    public void showContactListOpensTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = account(app);
        ContactListDisplayActivity.showContactList(Robolectric.setupActivity(Activity.class), uiAccount(app, account.mId));
        assertEquals(ContactListDisplayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static int count(Application app, String where, long mailboxId) {
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, EmailContent.ID_PROJECTION,
                where, new String[] {String.valueOf(mailboxId)}, null)) {
            return c.getCount();
        }
    }

    private static String subjects(jakarta.mail.Folder folder) throws Exception {
        folder.open(jakarta.mail.Folder.READ_ONLY);
        java.util.TreeSet<String> subjects = new java.util.TreeSet<>();
        for (jakarta.mail.Message m : folder.getMessages()) {
            if (!m.isSet(jakarta.mail.Flags.Flag.DELETED)) {
                subjects.add(m.getSubject());
            }
        }
        folder.close(false);
        return subjects.toString();
    }

    private static String stranger(Application app, String email) {
        try (Cursor c = app.getContentResolver().query(ContactDataProvider.contactUri, new String[] {"stranger"},
                "email=?", new String[] {email}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Lets the screens' background tasks finish and hand their results to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private static Account account(Application app) {
        Account account = new Account();
        account.mEmailAddress = "ann@example.com";
        account.mDisplayName = "Ann";
        account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", 1143, 0);
        account.getOrCreateHostAuthSend(app).setConnection("smtp", "127.0.0.1", 1025, 0);
        account.save(app);
        return account;
    }

    public static com.velberia.mail.providers.Account uiAccount(Application app, long id) {
        try (Cursor c = app.getContentResolver().query(EmailProvider.uiUri("uiaccount", id),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null)) {
            c.moveToFirst();
            return new com.velberia.mail.providers.Account(c);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
