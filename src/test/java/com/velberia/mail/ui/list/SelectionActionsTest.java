package com.velberia.mail.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.providers.Mails;

import com.velberia.drawer.DrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The mailbox list's selection mode: the bottom menu marks read/unread, stars, deletes and moves the rows picked. */
@RunWith(Start.Runner.class)
public class SelectionActionsTest {
    private Activity activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static ConversationItemView row(View view, String subject) {
        if (view instanceof ConversationItemView && DrawerTest.texts(view).contains(subject)) {
            return (ConversationItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ConversationItemView found = row(((ViewGroup) view).getChildAt(i), subject);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Enters selection mode from the bottom menu, ticks the rows and presses the action's button. */
    private void apply(int button, String... subjects) {
        activity.findViewById(R.id.bottom_btn_selection).performClick();
        idle();
        View list = activity.findViewById(R.id.content_pane);
        ListView rows = activity.findViewById(android.R.id.list);
        for (String subject : subjects) {
            ConversationItemView item = row(list, subject);
            // a row below the others is scrolled to, as the user does
            for (int p = 0; item == null && p < rows.getCount(); p++) {
                rows.setSelection(p);
                idle();
                item = row(list, subject);
            }
            assertTrue(subject + " in " + DrawerTest.texts(list), item != null);
            ((CheckBox) item.getChildAt(0)).performClick();
        }
        idle();
        Start.assertRoom(rows, activity.findViewById(R.id.select_btn));
        activity.findViewById(button).performClick();
        idle();
    }

    private static EmailContent.MessageBody message(long id) {
        return EmailContent.MessageBody.restoreById(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void selectionActions() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("ann@example.com");
        long lunch = mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        long invoice = mails.message("Eve <eve@example.com>", "Invoice", "<p>due</p>", 1700000100000L);
        long trip = mails.message("Dan <dan@example.com>", "Trip", "<p>plans</p>", 1700000200000L);
        Mailbox trash = Mailbox.newSystemMailbox(app, mails.accountId, Mailbox.TYPE_TRASH);
        trash.save(app);
        Mailbox work = new Mailbox();
        work.mDisplayName = "Work";
        work.mServerId = "Work";
        work.mAccountKey = mails.accountId;
        work.mType = Mailbox.TYPE_MAIL;
        work.save(app);

        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();

        apply(R.id.bottom_btn_read, "Lunch", "Invoice");
        assertTrue(message(lunch).flagRead);
        assertTrue(message(invoice).flagRead);
        assertFalse(message(trip).flagRead);

        apply(R.id.bottom_btn_unread, "Lunch");
        assertFalse(message(lunch).flagRead);
        assertTrue(message(invoice).flagRead);

        apply(R.id.bottom_btn_alarm, "Invoice");
        assertTrue(message(invoice).flagFavorite);
        assertFalse(message(lunch).flagFavorite);

        apply(R.id.bottom_btn_delete, "Trip");
        EmailContent.MessageBody deleted = message(trip);
        assertTrue(deleted == null || deleted.mailboxKey == trash.mId);

        apply(R.id.bottom_btn_moveto, "Lunch");
        // The folders load off the main thread before the dialog shows.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView folders = listIn(dialog.getWindow().getDecorView());
        for (int i = 0; i < folders.getCount(); i++) {
            if (String.valueOf(folders.getItemAtPosition(i)).contains("Work")) {
                folders.performItemClick(folders.getChildAt(i), i, i);
            }
        }
        idle();
        assertEquals(work.mId, message(lunch).mailboxKey);
        assertEquals(mails.inboxId, message(invoice).mailboxKey);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView && ((ListView) view).getCount() > 0) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
