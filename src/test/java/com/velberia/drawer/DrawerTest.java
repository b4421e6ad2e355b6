package com.velberia.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxHelper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.MailboxScreenTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.Store;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.ui.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The mailbox screen's drawer switches the account, then the folder, and the list follows. */
@RunWith(Start.Runner.class)
public class DrawerTest {
    /** The texts of the view and all under it, each followed by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The drawer's row of the folder with that name, among its groups and their children; null when the drawer lists no such folder. */
    public static View folderRow(ExpListView folders, String name) {
        // the drawer's folders are loaded off the main thread: a slow load is waited for, as the user waits to see them
        for (int tries = 0; tries < 100; tries++) {
            ExpandableListAdapter groups = folders.getExpandableListAdapter();
            for (int i = 0; i < groups.getGroupCount(); i++) {
                for (int j = -1; j < groups.getChildrenCount(i); j++) {
                    Object folder = j < 0 ? groups.getGroup(i) : groups.getChild(i, j);
                    if (folder instanceof Folder && name.equals(((Folder) folder).name)) {
                        return j < 0 ? groups.getGroupView(i, false, null, folders) : groups.getChildView(i, j, false, null, folders);
                    }
                }
            }
            java.util.concurrent.locks.LockSupport.parkNanos(50_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return null;
    }

    /** The folders that an IMAP account's folder sync makes on the device (Trash among them) and a filter rule's local folder: the drawer lists each. */
    @Test
    public void listsEveryFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GreenMail mail = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        mail.start();
        try {
            mail.setUser("me@test.local", "me@test.local", "pw");
            Mails me = Mails.create("me@test.local");
            me.syncFrom(mail.getImap().getPort(), "pw");
            Store.getInstance(com.android.emailcommon.provider.Account.restoreAccountWithId(app, me.accountId), app).updateFolders();
            MailboxHelper.createLocalMailbox(app, me.accountId, "Festival");
        } finally {
            mail.stop();
        }
        MailActivityEmail activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        activity.getActivityController().drawerLayout.openDrawer(Gravity.START, false);
        idle();
        for (String name : new String[] {"Drafts", "Outbox", "Sent", "Trash", "Festival"}) {
            assertNotNull(name, folderRow(activity.findViewById(R.id.drawer_folder_list), name));
        }
    }

    /** The controller tells whether the drawer is open, as the drawer shows it. */
    @Test
    public void tellsWhetherDrawerIsOpen() throws Exception {
        Mails.create("ann@example.com");
        ActivityController controller = Robolectric.buildActivity(MailActivityEmail.class).setup().get().getActivityController();
        idle();
        controller.drawerLayout.openDrawer(Gravity.START, false);
        assertTrue(controller.isDrawerOpen());
        controller.drawerLayout.closeDrawer(Gravity.START, false);
        assertFalse(controller.isDrawerOpen());
    }

    @Test
    public void switchAccountThenFolder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Mails ann = Mails.create("ann@example.com");
        ann.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        Mailbox sent = Mailbox.newSystemMailbox(app, ann.accountId, Mailbox.TYPE_SENT);
        sent.save(app);
        MailboxScreenTest.saveMessage(app, sent, "Reply sent", true);
        Mailbox trash = Mailbox.newSystemMailbox(app, ann.accountId, Mailbox.TYPE_TRASH);
        trash.save(app);
        Mails cat = Mails.create("cat@example.com");
        cat.message("Dan <dan@example.com>", "Budget", "<p>numbers</p>", 1700000100000L);

        MailActivityEmail activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        ActivityController controller = activity.getActivityController();
        View list = activity.findViewById(R.id.content_pane);
        assertEquals("cat@example.com", controller.getAccount().getEmailAddress());
        assertTrue(texts(list), texts(list).contains("Budget"));

        // Robolectric draws no frames, so the drawer's slide is done at once, as it ends on a device.
        controller.drawerLayout.openDrawer(Gravity.START, false);
        idle();
        ListView accounts = activity.findViewById(R.id.lv_account);
        ExpListView folders = activity.findViewById(R.id.drawer_folder_list);
        Start.assertRoom(accounts.getChildAt(0).findViewById(R.id.account_icon_view), folders.getChildAt(0).findViewById(R.id.ll_content_item),
                accounts.getChildAt(accounts.getChildCount() - 1).findViewById(R.id.tv_account_slide_text));
        ListAdapter rows = accounts.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Account
                    && "ann@example.com".equals(((Account) rows.getItem(i)).getEmailAddress())) {
                rows.getView(i, null, accounts).performClick();
            }
        }
        controller.drawerLayout.closeDrawer(Gravity.START, false);
        idle();
        assertEquals("ann@example.com", controller.getAccount().getEmailAddress());
        assertTrue(texts(list), texts(list).contains("Lunch"));
        assertFalse(texts(list), texts(list).contains("Budget"));

        controller.drawerLayout.openDrawer(Gravity.START, false);
        ExpandableListAdapter groups = folders.getExpandableListAdapter();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            Object group = groups.getGroup(i);
            seen.append(group instanceof Folder ? ((Folder) group).name : group).append(", ");
            if (group instanceof Folder && ((Folder) group).isSent()) {
                groups.getGroupView(i, false, null, folders).performClick();
            }
        }
        controller.drawerLayout.closeDrawer(Gravity.START, false);
        idle();
        assertTrue(seen.toString(), controller.getFolder().isSent());
        assertTrue(texts(list), texts(list).contains("Reply sent"));
        assertFalse(texts(list), texts(list).contains("Lunch"));
    }
}
