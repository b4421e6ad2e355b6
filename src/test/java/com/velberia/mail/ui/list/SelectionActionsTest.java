package com.velberia.mail.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.circle.CircleJobsTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.Store;
import com.velberia.email.service.ImapService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.ui.ActivityController;

import com.velberia.drawer.DrawerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import jakarta.mail.Flags;
import jakarta.mail.Message;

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

    /** The account's user folder "Work". */
    private static Mailbox workFolder(Context app, long accountId) {
        Mailbox work = new Mailbox();
        work.mDisplayName = "Work";
        work.mServerId = "Work";
        work.mAccountKey = accountId;
        work.mType = Mailbox.TYPE_MAIL;
        work.save(app);
        return work;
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
        Mailbox work = workFolder(app, mails.accountId);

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
        assertNormalBar();
        // the next folder opened from the drawer selects and acts
        select("Work", "Lunch");
        assertTrue(activity.findViewById(R.id.bottom_btn_read).isShown());
        activity.findViewById(R.id.bottom_btn_read).performClick();
        idle();
        assertTrue(message(lunch).flagRead);
    }

    /** Move pressed on a selection, then the list closed before its folders load: the mail opened next still offers its folders to move to. */
    @Test
    public void moveLeftBeforeFoldersLoad() throws Exception {
        Mails mails = Mails.create("ann@example.com");
        long lunch = mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        activity.findViewById(R.id.bottom_btn_selection).performClick();
        idle();
        ((CheckBox) row(activity.findViewById(R.id.content_pane), "Lunch").getChildAt(0)).performClick();
        idle();
        activity.findViewById(R.id.bottom_btn_moveto).performClick();
        activity.finish();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100); // the folders load off the main thread
            idle();
        }
        Activity read = Robolectric.buildActivity(com.velberia.mail.secureconversation.SecureConversationActivity.class, mails.readIntent(lunch)).setup().get();
        idle();
        read.findViewById(R.id.action_bar_switch_container).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message_move_button).performClick();
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Drags the row of the subject across the list by dx, slowly, as a finger does, and lets go; answers what the row showed midway. */
    private String swipe(String subject, float dx, int shown) {
        ListView rows = activity.findViewById(android.R.id.list);
        View row = (View) row(rows, subject).getParent();
        float x = dx > 0 ? rows.getWidth() / 4f : rows.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 20, y, 0));
        }
        View view = row.findViewById(shown);
        assertTrue(subject + " " + dx, view.isShown());
        String text = DrawerTest.texts(view);
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
        return text;
    }

    /** On an IMAP inbox a row dragged right past half shows the reminder's label and sets (then clears) its reminder, short of half the read label and turns read (then unread); one dragged left shows the delete panel and is deleted (the first time after the prompt, whose Cancel keeps the row with no panel under it): twice in a row. */
    @Test
    @Config(qualifiers = "h800dp")
    public void swipesRows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("ann@example.com");
        long lunch = mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        long[] gone = { mails.message("Eve <eve@example.com>", "Invoice", "<p>due</p>", 1700000100000L),
                mails.message("Dan <dan@example.com>", "Trip", "<p>plans</p>", 1700000200000L) };
        Mailbox trash = Mailbox.newSystemMailbox(app, mails.accountId, Mailbox.TYPE_TRASH);
        trash.save(app);
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        // the user swipes the list they see: its rows, and the account that allows swiping, load in the background
        SwipeableListView rows = activity.findViewById(android.R.id.list);
        for (int i = 0; i < 100 && !(rows.isSwipeEnabled() && row(rows, "Lunch") != null); i++) {
            Thread.sleep(100);
            idle();
        }
        int width = rows.getWidth();
        String[] labels = { activity.getString(R.string.process_later) + "|",
                activity.getString(R.string.conversation_item_mark_unalarm) + "|" };
        String[] reads = { activity.getString(R.string.mark_read) + "|", activity.getString(R.string.mark_unread) + "|" };
        for (int round = 0; round < 2; round++) {
            final boolean first = round == 0;
            final long swiped = gone[round];
            // the list's cursor writes each change off the main thread
            assertEquals(labels[round], swipe("Lunch", width * 0.75f, R.id.mark_text));
            CircleJobsTest.await(() -> first == mails.conversation(lunch).processTime > 0);
            assertEquals(reads[round], swipe("Lunch", width * 0.4f, R.id.mark_text));
            CircleJobsTest.await(() -> first == message(lunch).flagRead);
            String subject = round == 0 ? "Invoice" : "Trip";
            swipe(subject, -width * 0.75f, R.id.delete_layout);
            if (round == 0) {
                Dialog prompt = ShadowDialog.getLatestDialog();
                assertTrue(DrawerTest.texts(prompt.getWindow().getDecorView()).contains(activity.getString(R.string.first_swipe_delete_content)));
                prompt.findViewById(R.id.dialog_button_cancel).performClick();
                idle();
                assertFalse(((View) row(rows, subject).getParent()).findViewById(R.id.delete_layout).isShown());
                swipe(subject, -width * 0.75f, R.id.delete_layout);
                assertFalse(prompt.isShowing());
            }
            CircleJobsTest.await(() -> message(swiped) == null || message(swiped).mailboxKey == trash.mId);
            assertEquals(null, row(rows, subject));
        }
    }

    /** A short left drag let go, and a right drag brought back to its start before lifting, leave the row as it was: no panel or label under it, its height kept, the mail kept. */
    @Test
    @Config(qualifiers = "h800dp")
    public void swipeLetGoLeavesTheRow() throws Exception {
        Mails mails = Mails.create("ann@example.com");
        long lunch = mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        SwipeableListView rows = activity.findViewById(android.R.id.list);
        for (int i = 0; i < 100 && !(rows.isSwipeEnabled() && row(rows, "Lunch") != null); i++) {
            Thread.sleep(100);
            idle();
        }
        View row = (View) row(rows, "Lunch").getParent();
        int height = row.getHeight(), width = rows.getWidth();
        for (float reach : new float[] { -0.3f, 0.3f }) {
            float x = reach < 0 ? width * 0.9f : width / 4f, y = row.getTop() + height / 2f, dx = 0;
            long t = android.os.SystemClock.uptimeMillis();
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 20; i++) {
                dx = width * reach * (reach < 0 ? Math.min(i, 10) : 10 - Math.abs(10 - i)) / 10;
                rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, android.view.MotionEvent.ACTION_MOVE, x + dx, y, 0));
            }
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
            idle();
            assertFalse(reach + "", row.findViewById(R.id.delete_layout).isShown() || row.findViewById(R.id.mark_text).isShown());
            assertEquals(height, row.getHeight());
        }
        assertEquals(mails.inboxId, message(lunch).mailboxKey);
    }

    /** Opens the folder from the drawer, enters selection and ticks the rows. */
    private void select(String folder, String... subjects) {
        ActivityController controller = ((MailActivityEmail) activity).getActivityController();
        controller.drawerLayout.openDrawer(Gravity.START, false);
        idle();
        DrawerTest.folderRow(activity.findViewById(R.id.drawer_folder_list), folder).performClick();
        controller.drawerLayout.closeDrawer(Gravity.START, false);
        idle();
        activity.findViewById(R.id.bottom_btn_selection).performClick();
        idle();
        for (String subject : subjects) {
            ((CheckBox) row(activity.findViewById(R.id.content_pane), subject).getChildAt(0)).performClick();
        }
        idle();
    }

    /** In Drafts, Discard takes the two drafts ticked and ends the selection; in a user folder the bar offers no Discard. */
    @Test
    public void discardsDrafts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("ann@example.com");
        Mailbox drafts = Mailbox.newSystemMailbox(app, mails.accountId, Mailbox.TYPE_DRAFTS);
        drafts.save(app);
        Mailbox work = workFolder(app, mails.accountId);
        long[] ids = new long[4];
        String[] subjects = {"Plan", "Notes", "Menu", "Memo"};
        for (int i = 0; i < 4; i++) {
            ids[i] = mails.message("Ann <ann@example.com>", subjects[i], "<p>draft</p>", 1700000000000L + i);
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("mailboxKey", i < 3 ? drafts.mId : work.mId);
            message(ids[i]).update(app, values);
        }
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        View discard = activity.findViewById(R.id.bottom_btn_discard_drafts);
        select("Work", "Memo");
        assertTrue(activity.findViewById(R.id.bottom_btn_read).isShown());
        assertFalse(discard.isShown());
        activity.findViewById(R.id.cancel).performClick();
        idle();
        select(drafts.mDisplayName, "Menu", "Notes");
        assertTrue(discard.isShown());
        discard.performClick();
        for (int i = 0; i < 50 && (message(ids[1]) != null || message(ids[2]) != null
                || row(activity.findViewById(R.id.content_pane), "Plan") == null); i++) {
            Thread.sleep(100); // the drafts are discarded, and the list reloaded, off the main thread
            idle();
        }
        assertEquals(null, message(ids[2]));
        assertEquals(null, message(ids[1]));
        assertEquals(drafts.mId, message(ids[0]).mailboxKey);
        assertNormalBar(); // the discard ended the selection
        assertTrue(row(activity.findViewById(R.id.content_pane), "Plan") != null);
    }

    /** The check box of each row of the list, by subject. */
    private Map<String, CheckBox> boxes() {
        Map<String, CheckBox> boxes = new HashMap<>();
        ListView rows = activity.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ConversationItemView item = row(rows.getChildAt(i), "");
            if (item != null) {
                boxes.put(item.getConversation().subject, (CheckBox) item.getChildAt(0));
            }
        }
        return boxes;
    }

    /** In a user folder synced from the server, Select shows the rows' boxes and the bar's words; what the bar does follows on the server: deleted mails go to Trash, and one deleted there is gone; after each action the list's bar is back in its normal state, there and in the next folder. */
    @Test
    @Config(qualifiers = "h800dp")
    public void userFolderSelectionFollowsOnServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        try {
            mail.setUser("me@test.local", "me@test.local", "pw");
            jakarta.mail.Store server = mail.getImap().createStore();
            server.connect("me@test.local", "pw");
            server.getFolder("Trash").create(jakarta.mail.Folder.HOLDS_MESSAGES);
            jakarta.mail.Folder folder = server.getFolder("Work");
            folder.create(jakarta.mail.Folder.HOLDS_MESSAGES);
            for (String subject : new String[] {"Alpha", "Beta", "Gamma", "Delta"}) {
                folder.appendMessages(new Message[] {GreenMailUtil.createTextEmail("me@test.local", "ann@test.local",
                        subject, "about " + subject, mail.getImap().getServerSetup())});
            }
            com.android.emailcommon.provider.Account account = new com.android.emailcommon.provider.Account();
            account.mEmailAddress = "me@test.local";
            account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", mail.getImap().getPort(), 0);
            account.getOrCreateHostAuthRecv(app).setLogin("me@test.local", "pw");
            account.save(app);
            Store.getInstance(account, app).updateFolders();
            Mailbox work = Mailbox.restoreSearchMailOfType(app, account.mId, Mailbox.TYPE_MAIL, "Work");
            ImapService.synchronizeMailboxSynchronous(app, account, work, false, true, false);

            activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
            idle();
            // the Inbox is not one the list lets the user select in
            activity.findViewById(R.id.bottom_btn_selection).performClick();
            idle();
            ActivityController controller = ((MailActivityEmail) activity).getActivityController();
            assertFalse(controller.getListFragment().controller.getSelectionSet().isInSelectionMode());

            controller.drawerLayout.openDrawer(Gravity.START, false);
            idle();
            DrawerTest.folderRow(activity.findViewById(R.id.drawer_folder_list), "Work").performClick();
            controller.drawerLayout.closeDrawer(Gravity.START, false);
            idle();
            assertEquals("Work", controller.getFolder().name);
            // the bar's folder name and address stand clear of the avatar
            int[] avatar = new int[2], title = new int[2];
            activity.findViewById(R.id.conversation_list_open_drawer).getLocationInWindow(avatar);
            activity.findViewById(R.id.conversation_list_title).getLocationInWindow(title);
            assertTrue(avatar[0] + " " + title[0], title[0] > avatar[0] + activity.findViewById(R.id.conversation_list_open_drawer).getWidth());

            // two marked read, two deleted, each from the bar
            int[] buttons = {R.id.bottom_btn_read, R.string.mark_read, R.id.bottom_btn_delete, R.string.delete};
            String[] subjects = {"Alpha", "Beta", "Gamma", "Delta"};
            for (int step = 0; step < 2; step++) {
                activity.findViewById(R.id.bottom_btn_selection).performClick();
                idle();
                Map<String, CheckBox> boxes = boxes();
                assertEquals(boxes.keySet().toString(), 4, boxes.size());
                Start.assertRoom(boxes.values().toArray(new View[0]));
                boxes.get(subjects[2 * step]).performClick();
                boxes.get(subjects[2 * step + 1]).performClick();
                idle();
                View button = activity.findViewById(buttons[2 * step]);
                Start.assertRoom(button, activity.findViewById(R.id.bottom_btn_moveto));
                assertEquals(app.getString(buttons[2 * step + 1]) + "|", DrawerTest.texts(button));
                button.performClick();
                idle();
                for (CheckBox box : boxes().values()) {
                    assertFalse(box.isShown());
                }
                assertNormalBar();
            }
            ImapService.synchronizeMailboxSynchronous(app, account, work, false, true, false);

            folder.open(jakarta.mail.Folder.READ_ONLY);
            Map<String, Flags> flags = new HashMap<>();
            for (Message m : folder.getMessages()) {
                flags.put(m.getSubject(), m.getFlags());
            }
            assertEquals(flags.keySet().toString(), 2, flags.size());
            assertTrue(flags.get("Alpha").contains(Flags.Flag.SEEN));
            assertTrue(flags.get("Beta").contains(Flags.Flag.SEEN));

            // the deleted two are in Trash, here and on the server; one deleted in Trash is gone
            assertEquals("[Delta, Gamma]", subjects(server.getFolder("Trash")));
            controller.drawerLayout.openDrawer(Gravity.START, false);
            idle();
            DrawerTest.folderRow(activity.findViewById(R.id.drawer_folder_list), "Trash").performClick();
            controller.drawerLayout.closeDrawer(Gravity.START, false);
            idle();
            assertNormalBar(); // the next folder's too
            activity.findViewById(R.id.bottom_btn_selection).performClick();
            idle();
            Map<String, CheckBox> boxes = boxes();
            assertEquals("[Delta, Gamma]", new java.util.TreeSet<>(boxes.keySet()).toString());
            boxes.get("Gamma").performClick();
            idle();
            activity.findViewById(R.id.bottom_btn_delete).performClick();
            idle();
            assertEquals("[Delta]", boxes().keySet().toString());
            Mailbox trash = Mailbox.restoreMailboxOfType(app, account.mId, Mailbox.TYPE_TRASH);
            ImapService.synchronizeMailboxSynchronous(app, account, trash, false, true, false);
            assertEquals("[Delta]", subjects(server.getFolder("Trash")));
            server.close();
        } finally {
            mail.stop();
        }
    }

    /** After a selection ended by an action the list's bar shows New and Select again, without the selection colour. */
    private void assertNormalBar() {
        Start.assertRoom(activity.findViewById(R.id.bottom_btn_new), activity.findViewById(R.id.bottom_btn_selection));
        assertEquals(null, activity.findViewById(R.id.new_cl_btn_panel).getBackground());
    }

    private static String subjects(jakarta.mail.Folder folder) throws Exception {
        folder.open(jakarta.mail.Folder.READ_ONLY);
        java.util.TreeSet<String> subjects = new java.util.TreeSet<>();
        for (Message m : folder.getMessages()) {
            if (!m.isSet(Flags.Flag.DELETED)) {
                subjects.add(m.getSubject());
            }
        }
        folder.close(false);
        return subjects.toString();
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
