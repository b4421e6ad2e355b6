package com.velberia.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.DeletedContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The black list screen offers the senders deleted twice or more; the checked ones are marked junk on done. */
@RunWith(Start.Runner.class)
public class BlackListTest {
    @Test
    public void checkedSendersBecomeJunk() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + ": " + e));
        Mails mails = Mails.create("me@example.test");
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(ctx);
        // Bob's mail was deleted three times, Ann's twice, Cat's once (too few to be offered).
        for (String from : new String[] {"Bob <bob@example.test>", "Ann <ann@example.test>", "Bob <bob@example.test>",
                "Cat <cat@example.test>", "Ann <ann@example.test>", "Bob <bob@example.test>"}) {
            EmailContent.MessageBody deleted = new EmailContent.MessageBody();
            deleted.accountKey = mails.accountId;
            deleted.fromList = from;
            prefs.addPendingDeleteMessage(deleted);
        }
        Mailbox junkBox = Mailbox.newSystemMailbox(ctx, mails.accountId, Mailbox.TYPE_JUNK);
        junkBox.save(ctx);
        long junk = junkBox.mId;
        mails.message("Bob <bob@example.test>", "again", "<p>buy</p>", 1700000000000L);
        mails.message("Ann <ann@example.test>", "lunch", "<p>noon</p>", 1700000001000L);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BlackListProActivity.showBlackListActivity(host, mails.account());
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        BlackListProActivity screen = Robolectric.buildActivity(BlackListProActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.list);
        Start.assertRoom(list.getChildAt(1).findViewById(R.id.contact_list_item_cb),
                screen.getActionBar().getCustomView().findViewById(R.id.clear_contacts_done_container));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("bob@example.test", ((DeletedContact) list.getAdapter().getItem(0)).getmEmailAddress());
        assertEquals("ann@example.test", ((DeletedContact) list.getAdapter().getItem(1)).getmEmailAddress());

        // Ann is unchecked, Bob stays checked.
        list.performItemClick(null, 1, 1);
        screen.getActionBar().getCustomView().findViewById(R.id.clear_contacts_done_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("ContactEditChanged", false));
        // Bob's mail went to the junk folder, Ann's stayed in the inbox.
        assertEquals(1, count(ctx, "mailboxKey=? and fromList like '%bob@%'", junk));
        assertEquals(1, count(ctx, "mailboxKey=? and fromList like '%ann@%'", mails.inboxId));
        assertEquals(0, prefs.getPendingDeleteMessages(mails.accountId).size());
    }

    private static int count(Context ctx, String where, long mailboxId) {
        try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, EmailContent.ID_PROJECTION,
                where, new String[] {String.valueOf(mailboxId)}, null)) {
            return c.getCount();
        }
    }
}
