package com.velberia.mail.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.compose.ContactDetailActivity;
import com.velberia.mail.providers.UIProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The contact list shows the account's contacts and the detail screen one of them. */
@RunWith(Start.Runner.class)
public class ContactJobTest {
    @Test
    public void listAndDetailShowTheContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.mEmailAddress = "ann@example.com";
        account.mDisplayName = "Ann";
        account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", 1143, 0);
        account.getOrCreateHostAuthSend(app).setConnection("smtp", "127.0.0.1", 1025, 0);
        account.save(app);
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
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            shown.append(item instanceof Cursor ? ((Cursor) item).getString(((Cursor) item).getColumnIndex("email")) : item).append(' ');
        }
        assertEquals("bob@example.com carol@example.com ", shown.toString());

        Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, ContactDetailActivity
                .createContactEditIntentByAddress(list, "bob@example.com", uiAccount(app, account.mId), "Bob")).setup().get();
        idle();
        assertEquals("bob@example.com", ((TextView) detail.findViewById(R.id.copy_email_text)).getText().toString());
    }

    private static com.velberia.mail.providers.Account uiAccount(Application app, long id) {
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
