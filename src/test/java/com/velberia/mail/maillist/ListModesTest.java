package com.velberia.mail.maillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.providers.Mails;

import com.velberia.drawer.DrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** From the mailbox screen, a plain mail tapped opens in the conversation screen; an advertisement opened in the inbox switches the list to the advertisement list, which holds the ad and not the other mail. */
@RunWith(Start.Runner.class)
public class ListModesTest {

    private static ListView list(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(ListView rows, String subject) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof SwipeableConversationItemView && DrawerTest.texts(rows.getChildAt(i)).contains(subject)) {
                return ((SwipeableConversationItemView) rows.getChildAt(i)).getSwipeableItemView();
            }
        }
        throw new AssertionError(subject + " not in " + DrawerTest.texts(rows));
    }

    @Test
    public void adOpensTheAdList() throws Exception {
        Mails mails = Mails.create("ann@example.com");
        mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        long ad = mails.message("Shop <deals@shop.example>", "Big sale", "<p>50% off</p>", 1700000100000L);
        ContentValues type = new ContentValues();
        type.put("messageType", 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(MessageExt.messageExtUri, type, "messageKey=?", new String[] {String.valueOf(ad)});

        Activity activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView rows = list(activity.findViewById(R.id.content_pane));
        // a plain mail opens in the conversation screen
        Start.assertRoom(rows);
        row(rows, "Lunch").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (opened != null && opened.getComponent() == null) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SecureConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Lunch", ((Conversation) opened.getParcelableExtra("extra_conversation")).subject);
        row(rows, "Big sale").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Fragment adList = activity.getFragmentManager().findFragmentByTag("list-mode-8");
        assertTrue(String.valueOf(adList), adList != null && adList.isVisible());
        String screen = DrawerTest.texts(adList.getView());
        assertTrue(screen, screen.contains("Big sale"));
        assertFalse(screen, screen.contains("Lunch"));
    }

    /** In the conversation screen, the more-actions popup opens with its entries and marks the sender as junk: the sender's class becomes junk and its mails (two synced from the server) go to Junk, another sender's stay. */
    @Test
    public void senderMarkedAsJunk() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Mails mails = Mails.create("me@example.com");
        long id = mails.message("Shop <deals@shop.example>", "Big sale", "<p>50% off</p>", 1765710000000L);
        mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1765700000000L);
        Mailbox junk = Mailbox.newSystemMailbox(RuntimeEnvironment.getApplication(), mails.accountId, Mailbox.TYPE_JUNK);
        junk.save(RuntimeEnvironment.getApplication());
        GreenMail server = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        server.start();
        try {
            GreenMailUser me = server.setUser("me@example.com", "me@example.com", "pw");
            for (String subject : new String[] {"Sale ends", "Last call"}) {
                me.deliver(GreenMailUtil.createTextEmail("me@example.com", "Shop <deals@shop.example>", subject, "buy", server.getImap().getServerSetup()));
            }
            mails.syncFrom(server.getImap().getPort(), "pw");
        } finally {
            server.stop();
        }
        Intent intent = mails.readIntent(id);
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ContactHelper.getClassifyWindowIconType("deals@shop.example", "me@example.com"));
        activity.findViewById(R.id.action_bar_switch_container).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        View entries = popup.getContentView();
        Start.assertRoom(entries.findViewById(R.id.message_read_button), entries.findViewById(R.id.message_archive_button),
                entries.findViewById(R.id.message_move_button), entries.findViewById(R.id.message_to_important_button), entries.findViewById(R.id.message_to_junk_button));
        assertTrue(popup.getHeight() >= entries.findViewById(R.id.message_to_junk_button).getBottom()); // the popup holds its entries' rows
        popup.getContentView().findViewById(R.id.message_to_junk_button).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(1, ContactHelper.getClassifyWindowIconType("deals@shop.example", "me@example.com"));
        assertEquals(0, ContactHelper.getClassifyWindowIconType("bob@example.com", "me@example.com"));
        for (int i = 0; i < 100 && subjects(mails.inboxId).contains("Sale"); i++) {
            Thread.sleep(100);
        }
        assertEquals("[Big sale, Last call, Sale ends]", subjects(junk.mId));
        assertEquals("[Lunch]", subjects(mails.inboxId));
    }

    private static String subjects(long mailboxId) {
        java.util.TreeSet<String> subjects = new java.util.TreeSet<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"subject"}, "mailboxKey=?", new String[] {String.valueOf(mailboxId)}, null)) {
            while (c.moveToNext()) {
                subjects.add(c.getString(0));
            }
        }
        return subjects.toString();
    }
}
