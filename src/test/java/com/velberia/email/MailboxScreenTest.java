package com.velberia.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.providers.Conversation;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The mailbox screen the start lands on lists the inbox's mail, and only the inbox's, with nothing drawn over the rows; a tapped row opens its mail. */
@RunWith(Start.Runner.class)
public class MailboxScreenTest {
    public static void saveMessage(Context context, Mailbox mailbox, String subject, boolean read) {
        EmailContent.MessageBody message = new EmailContent.MessageBody();
        message.accountKey = mailbox.mAccountKey;
        message.mailboxKey = mailbox.mId;
        message.subject = subject;
        message.displayName = "Bob";
        message.fromList = "bob@example.com";
        message.snippet = "about " + subject;
        message.timeStamp = 1700000000000L;
        message.flagRead = read;
        message.flagLoaded = 1;
        message.save(context);
    }

    @Test
    public void inboxIsListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = LaunchTest.saveAccount(context);
        Mailbox inbox = Mailbox.newSystemMailbox(context, account.mId, Mailbox.TYPE_INBOX);
        inbox.save(context);
        Mailbox trash = Mailbox.newSystemMailbox(context, account.mId, Mailbox.TYPE_TRASH);
        trash.save(context);
        saveMessage(context, inbox, "Lunch", true);
        saveMessage(context, inbox, "Invoice", false);
        saveMessage(context, trash, "Old news", true);

        Activity activity = Start.run();
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("MailActivityEmail"));
        assertTrue(screen, screen.contains("Lunch"));
        assertTrue(screen, screen.contains("Invoice"));
        assertFalse(screen, screen.contains("Old news"));
        // the empty list's text is not drawn over rows
        assertFalse(screen, screen.contains("No emails"));
        // nor the line that tells how long no mail came (the inbox's last mail is old)
        View line = activity.findViewById(R.id.toast_bar_remain);
        ListView rows = activity.findViewById(android.R.id.list);
        int[] lineAt = new int[2], rowsAt = new int[2];
        line.getLocationInWindow(lineAt);
        rows.getLocationInWindow(rowsAt);
        assertTrue(lineAt[1] + " " + rowsAt[1], line.isShown() && lineAt[1] + line.getHeight() <= rowsAt[1]);
        Start.assertRoom(rows);
    }

    /** A row tapped in a scrolled inbox opens its own mail, not the first row shown. */
    @Test
    public void tappedRowOfScrolledListOpensItsMail() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger, as on the phone
        Context context = RuntimeEnvironment.getApplication();
        Account account = LaunchTest.saveAccount(context);
        Mailbox inbox = Mailbox.newSystemMailbox(context, account.mId, Mailbox.TYPE_INBOX);
        inbox.save(context);
        for (String subject : "Seed catalogue,Bridge repair,Rent,Choir,Tickets,Garden,Library,Boiler,Ferry".split(",")) {
            saveMessage(context, inbox, subject, true);
        }
        Activity activity = Start.run();
        ListView rows = activity.findViewById(android.R.id.list);
        rows.scrollListBy(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwipeableConversationItemView tapped = (SwipeableConversationItemView) rows.getChildAt(1);
        String subject = tapped.getSwipeableItemView().getConversation().subject;
        Start.assertRoom(tapped);
        tapped.getSwipeableItemView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Conversation opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("extra_conversation");
        assertEquals(subject, opened.subject);
    }
}
