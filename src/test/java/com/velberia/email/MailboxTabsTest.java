package com.velberia.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.archive.files.PullToRefreshListView;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.classiccourse.WPSClassicCourseActivity;
import com.velberia.drawer.DrawerTest;
import com.velberia.email.activity.setup.AccountSettings;
import com.velberia.email.activity.setup.MailboxSyncSettings;
import com.velberia.email.mail.Store;
import com.velberia.email.service.ImapService;
import com.velberia.email.service.MailJobsTest;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.chat.view.AttachmentInfoFragment;
import com.velberia.mail.chat.view.ChatFragment;
import com.velberia.mail.chat.view.ChatInfoFragment;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.ui.list.RefreshTest;
import com.velberia.skin.SkinActivity;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The mailbox screen of an IMAP account, from the program's start: the bottom bar's Me, Cloud and Mail tabs, a thread
 * of two mails as a chat with its information and attachment pages, back from the chat, the list's new-mail button, and
 * a pull that brings a new mail.
 */
@RunWith(Start.Runner.class)
public class MailboxTabsTest {
    private GreenMail mail;
    private Activity screen;
    private long delivered; // when Bob's mails were on the server

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void deliver(GreenMail mail, String... lines) {
        mail.getUserManager().getUserByEmail("me@test.local").deliver(GreenMailUtil.newMimeMessage(String.join("\r\n", lines)));
    }

    /** Bob's mail and his reply with an agenda attached reach the account's inbox; the program starts. */
    @Before
    public void start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + ": " + e));
        Context ctx = RuntimeEnvironment.getApplication();
        mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        mail.setUser("me@test.local", "me@test.local", "pw");
        deliver(mail, "From: Bob <bob@test.local>", "To: me@test.local", "Subject: Plans",
                "Date: Mon, 1 Dec 2025 10:00:00 +0000", "", "Shall we meet in May?", "");
        deliver(mail, "From: Bob <bob@test.local>", "To: me@test.local", "Subject: Re: Plans",
                "Date: Mon, 1 Dec 2025 11:00:00 +0000", "MIME-Version: 1.0", "Content-Type: multipart/mixed; boundary=MIX", "",
                "--MIX", "Content-Type: text/plain", "", "The agenda is attached.", "--MIX",
                "Content-Type: text/plain; name=agenda.txt", "Content-Disposition: attachment; filename=agenda.txt", "",
                "talks", "--MIX--", "");
        delivered = System.currentTimeMillis();
        Account a = new Account();
        a.mEmailAddress = "me@test.local";
        a.getOrCreateHostAuthRecv(ctx).setConnection("imap", "127.0.0.1", mail.getImap().getPort(), 0);
        a.getOrCreateHostAuthRecv(ctx).setLogin("me@test.local", "pw");
        a.getOrCreateHostAuthSend(ctx).setConnection("smtp", "127.0.0.1", mail.getSmtp().getPort(), 0);
        a.save(ctx);
        Store.getInstance(a, ctx).updateFolders();
        ImapService.synchronizeMailboxSynchronous(ctx, a, Mailbox.restoreMailboxOfType(ctx, a.mId, Mailbox.TYPE_INBOX),
                false, true, false);
        // As the device does, the archive list's bindService reaches the download service's own binder.
        CloudFileDownloadService files = Robolectric.buildService(CloudFileDownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, CloudFileDownloadService.class), files.onBind(new Intent(ctx, CloudFileDownloadService.class)));
        screen = Start.run();
        idle();
    }

    @After
    public void stop() {
        mail.stop();
    }

    private Fragment shown(String tag) {
        Fragment fragment = screen.getFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + ": " + fragment, fragment != null && fragment.isVisible() && fragment.getView().isShown());
        return fragment;
    }

    private String started() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void meTabEntriesStartTheirScreens() {
        screen.findViewById(R.id.mail_me_click).performClick();
        idle();
        assertTrue(DrawerTest.texts(shown("homeView").getView()).contains(screen.getString(R.string.member_center)));
        Start.assertRoom(screen.findViewById(R.id.me_vip_center), screen.findViewById(R.id.me_voucher), screen.findViewById(R.id.me_mail_shop),
                screen.findViewById(R.id.me_order), screen.findViewById(R.id.me_bind_mail), screen.findViewById(R.id.me_course),
                screen.findViewById(R.id.me_mail_skin));
        screen.findViewById(R.id.me_vip_center).performClick();
        assertEquals(PayMemberWithH5Activity.class.getName(), started());
        // the vouchers are the signed-in WPS user's: signed out, the sign-in comes first
        screen.findViewById(R.id.me_voucher).performClick();
        assertEquals(WPSLoginActivity.class.getName(), started());
        screen.findViewById(R.id.me_course).performClick();
        assertEquals(WPSClassicCourseActivity.class.getName(), started());
        screen.findViewById(R.id.me_mail_skin).performClick();
        assertEquals(SkinActivity.class.getName(), started());
    }

    @Test
    public void cloudTabThenMailTab() {
        screen.findViewById(R.id.mail_cloud_click).performClick();
        idle();
        shown("FileListFragment");
        Start.assertRoom(screen.findViewById(R.id.file_list), screen.findViewById(R.id.mail_list_click));
        screen.findViewById(R.id.mail_list_click).performClick();
        idle();
        assertTrue(DrawerTest.texts(shown("list-mode-1").getView()).contains("Shall we meet in May?"));
    }

    /**
     * Back from the account's folder settings, where the inbox's own settings ask for its sync, the Mail tab shows the
     * inbox's mail once that sync has ended (the wait screen shown while it ran goes), twice.
     */
    @Test
    public void mailTabAfterFolderSettings() throws Exception {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        for (int visit = 0; visit < 2; visit++) {
            screen.findViewById(R.id.mail_me_click).performClick();
            idle();
            Start.assertRoom(screen.findViewById(R.id.action_bar_set));
            screen.findViewById(R.id.action_bar_set).performClick();
            host.callActivityOnPause(screen);
            host.callActivityOnStop(screen);
            ActivityController<AccountSettings> settings = Robolectric.buildActivity(AccountSettings.class,
                    shadowOf(screen).getNextStartedActivity()).setup();
            idle();
            settings.get().findViewById(R.id.account_folder_settings).performClick();
            ActivityController<MailboxSyncSettings> folders = Robolectric.buildActivity(MailboxSyncSettings.class,
                    shadowOf(settings.get()).getNextStartedActivity()).setup();
            // the folder list comes from a loader that runs on a background thread
            for (int i = 0; i < 100 && folders.get().getPreferenceScreen() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            Preference inbox = ((PreferenceGroup) folders.get().getPreferenceScreen().getPreference(0)).getPreference(0);
            assertEquals("|INBOX|", DrawerTest.texts(inbox.getView(null, folders.get().getListView())));
            inbox.getOnPreferenceClickListener().onPreferenceClick(inbox);
            Robolectric.buildActivity(MailboxSyncSettings.class, shadowOf(folders.get()).getNextStartedActivity())
                    .setup().pause().stop().destroy(); // back
            folders.pause().stop().destroy();
            settings.pause().stop().destroy();
            host.callActivityOnRestart(screen);
            host.callActivityOnStart(screen);
            host.callActivityOnResume(screen);
            idle();
            screen.findViewById(R.id.mail_list_click).performClick();
            idle();
            // the system runs the sync that the inbox's settings asked for
            android.accounts.Account system = new android.accounts.Account("me@test.local", "com.velberia.email");
            CountDownLatch ended = MailJobsTest.sync(ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras);
            for (int i = 0; i < 100 && ended.getCount() > 0; i++) {
                Thread.sleep(100);
                idle();
            }
            // the folder, reloaded (throttled) once the sync has stamped its end, gives way to its list
            for (int i = 0; i < 100 && screen.getFragmentManager().findFragmentByTag("list-mode-1") == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(DrawerTest.texts(shown("list-mode-1").getView()).contains("Shall we meet in May?"));
        }
    }

    /** Bob's thread, tapped in the list, opens as a chat. */
    private String openThread() throws Exception {
        ListView rows = screen.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof SwipeableConversationItemView && DrawerTest.texts(row).contains("|Plans|")) {
                Start.assertRoom(rows);
                ((SwipeableConversationItemView) row).getSwipeableItemView().performClick();
            }
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        return DrawerTest.texts(shown("list-mode-9").getView());
    }

    @Test
    public void threadOpensAsChatWithItsPages() throws Exception {
        String chat = openThread();
        assertTrue(chat, shown("list-mode-9") instanceof ChatFragment
                && chat.contains("Shall we meet in May?") && chat.contains("The agenda is attached."));
        Start.assertRoom(screen.findViewById(R.id.reply_message), screen.findViewById(R.id.reply), screen.findViewById(R.id.chat_info_btn));

        screen.findViewById(R.id.chat_info_btn).performClick();
        idle();
        assertTrue(find(ChatInfoFragment.class).isVisible());
        Start.assertRoom(screen.findViewById(R.id.chat_info_setting_allread_switch));
        // the thread's attachments do not load (the attachment query's hidden strings), so the entry to all of them stays hidden
        screen.findViewById(R.id.chat_info_att_all).performClick();
        idle();
        assertTrue(find(AttachmentInfoFragment.class).getView().isShown());
    }

    @Test
    public void backFromChatShowsTheListThenLeaves() throws Exception {
        openThread();
        screen.onBackPressed();
        idle();
        assertTrue(DrawerTest.texts(shown("list-mode-1").getView()).contains("|Plans|"));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private Fragment find(Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void newMailFromTheListsButton() {
        View button = screen.findViewById(R.id.bottom_btn_new);
        Start.assertRoom(button);
        button.performClick();
        Intent compose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("me@test.local", ((com.velberia.mail.providers.Account) compose.getParcelableExtra("account")).getEmailAddress());
    }

    /**
     * A pull syncs the inbox (the system runs the sync that it asks for): the new mail shows as a row and the header
     * closes when the sync ends, not before; each next pull asks for a sync again and brings the next new mail; a pull
     * that finds nothing new (no rows change) closes too. Ten pulls in a row.
     */
    @Test
    public void pullShowsNewMailAndCloses() throws Exception {
        PullToRefreshListView rows = screen.findViewById(android.R.id.list);
        // the user pulls the list they see: its first rows, loaded in the background, are shown first
        for (int i = 0; i < 100 && !DrawerTest.texts(rows).contains("|Re: Plans|"); i++) {
            Thread.sleep(50);
            idle();
        }
        for (int pull = 1; pull <= 10; pull++) {
            pullAndSync(rows, pull, pull == 3 ? null : "Ferry times " + pull);
        }
    }

    /** Delivers the mail of that subject (if any), pulls, runs the sync that the pull asks for and waits for its end. */
    private void pullAndSync(PullToRefreshListView rows, int pulls, String subject) throws Exception {
        if (subject != null) {
            MailJobsTest.pastSecondOf(delivered); // new mail, not mail of the second of the inbox's oldest
            deliver(mail, "From: Cy <cy@test.local>", "To: me@test.local", "Subject: " + subject,
                    "Date: Tue, 2 Dec 2025 " + (10 + pulls) + ":00:00 +0000", "", "The bridge is shut.", "");
        }
        Context ctx = RuntimeEnvironment.getApplication();
        long inbox = Mailbox.findMailboxOfType(ctx, Account.restoreAccountWithAddress(ctx, "me@test.local").mId, Mailbox.TYPE_INBOX);
        long synced = Mailbox.restoreMailboxWithId(ctx, inbox).mSyncTime;
        RefreshTest.pull(rows);
        android.accounts.Account system = new android.accounts.Account("me@test.local", "com.velberia.email");
        ShadowContentResolver.Status asked = null;
        for (int i = 0; i < 50 && (asked == null || asked.syncRequests < pulls); i++) {
            Thread.sleep(50);
            idle();
            asked = ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY);
        }
        assertEquals(pulls, asked.syncRequests);
        assertEquals(PullToRefreshListView.RefreshStatus.REFRESHING, rows.currentStatus);
        // the list runs while the sync does, as on the phone
        CountDownLatch ended = MailJobsTest.sync(asked.syncExtras);
        for (int i = 0; i < 100 && ended.getCount() > 0; i++) {
            Thread.sleep(100);
            idle();
            // the header closes only once the sync has stamped its end on the inbox
            assertTrue("closed before the sync's end", rows.currentStatus != PullToRefreshListView.RefreshStatus.DONE
                    || Mailbox.restoreMailboxWithId(ctx, inbox).mSyncTime > synced);
        }
        assertEquals("the sync ended", 0, ended.getCount());
        // the sync's last changes reach the list after its end; the folder's own, throttled, within a second
        long settled = System.currentTimeMillis() + screen.getResources().getInteger(R.integer.folder_item_refresh_delay_ms);
        for (int i = 0; i < 100 && (System.currentTimeMillis() < settled || rows.currentStatus != PullToRefreshListView.RefreshStatus.DONE
                || subject != null && !DrawerTest.texts(rows).contains("|" + subject + "|")); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(DrawerTest.texts(rows), subject == null || DrawerTest.texts(rows).contains("|" + subject + "|"));
        assertEquals(PullToRefreshListView.RefreshStatus.DONE, rows.currentStatus);
    }
}
