package com.velberia.mail.maillist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.MessageExtView;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.eventbus.Transferservice;
import com.velberia.email.service.EmailBroadcastProcessorService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.controller.ConversationListBottomMenuViewController;
import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.providers.Mails;
import com.velberia.wakeup.AlarmUtil;

import com.velberia.drawer.DrawerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** From the mailbox screen, a plain mail tapped opens in the conversation screen; an advertisement opened in the inbox switches the list to the advertisement list, which holds the ad and not the other mail; mails put off with "Later" come back in the to-do list. */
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

    /** Selection entered with no folder: the bottom bar swaps its normal buttons for the selection ones, in a list and in a chat. */
    @Test
    public void selectionBarWithNoFolder() {
        ConversationListBottomMenuView bar = android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.main_content, null).findViewById(R.id.new_cl_btn_panel);
        bar.setRootView(bar);
        ConversationListBottomMenuViewController menu = new ConversationListBottomMenuViewController(bar);
        menu.setBottomButtonForCabMode(true, null, null, ViewMode.CONVERSATION_LIST, new ConversationSelectionSet());
        assertEquals(View.GONE, bar.findViewById(R.id.bottom_btn_new).getVisibility());
        menu.setBottomButton4CabModeChat(true, null, new ConversationSelectionSet());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** In the to-do list of two mails each row opens its own mail, the second row too. */
    @Test
    public void eachOfTwoRowsOpensItsMail() throws Exception {
        Mails mails = Mails.create("me@example.com");
        long[] ids = { mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1765700000000L),
                mails.message("Ann <ann@example.com>", "Budget", "<p>numbers</p>", 1765710000000L) };
        due(ids);
        MailActivityEmail screen = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        screen.getActivityController().drawerLayout.openDrawer(Gravity.START, false);
        DrawerTest.folderRow(screen.findViewById(R.id.drawer_folder_list), "To do").performClick();
        screen.getActivityController().drawerLayout.closeDrawer(Gravity.START, false);
        idle();
        ListView rows = list(screen.findViewById(R.id.content_pane));
        for (String subject : new String[] {"Budget", "Lunch"}) {
            row(rows, subject).performClick();
            idle();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            while (opened.getComponent() == null) {
                opened = shadowOf(screen).getNextStartedActivity();
            }
            assertEquals(subject, ((Conversation) opened.getParcelableExtra("extra_conversation")).subject);
        }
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

    /** The read view's "Later": "30 minutes" on two mails stars them and sets an alarm for the earlier; sent as the system does, it posts a notification whose to-do list lists both (as the drawer's "To do" does), whose Delay puts both off by the default time and whose Cancel, once due again, takes the reminder and the notification away. */
    @Test
    public void laterRemindsOfTwoMails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnifiedEmailPreferences.getInstance(app).setEmailAlarmDefaultTime(HOUR);
        Mails mails = Mails.create("me@example.com");
        long[] ids = { mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1765700000000L),
                mails.message("Ann <ann@example.com>", "Budget", "<p>numbers</p>", 1765710000000L) };
        mails.message("Cy <cy@example.com>", "Hello", "<p>hi</p>", 1765720000000L);
        startBus();
        for (long id : ids) {
            chooseLater(mails, id, 3); // 30 minutes
        }
        long[] times = processTimes(ids);
        assertReminded(times, 30 * 60 * 1000);
        runProcessor();
        PendingIntent alarm = waitForAlarm("com.velberia.email.action.PROCESS_EMAIL", Math.min(times[0], times[1]));
        // half an hour on (the stored times moved back by it), the system sends the alarm
        due(ids);
        alarm.send();
        View todo = notification();
        assertEquals("2 emails to deal with", ((TextView) todo.findViewById(R.id.todo_title)).getText().toString());
        Start.assertRoom(todo.findViewById(R.id.cancle_alarm), todo.findViewById(R.id.delay_alarm));
        // the notification opens the to-do list
        Intent open = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity activity = Robolectric.buildActivity(MailActivityEmail.class, open).setup().get();
        idle();
        String listed = DrawerTest.texts(activity.getFragmentManager().findFragmentByTag("list-mode-14").getView());
        assertTrue(listed, listed.contains("Lunch") && listed.contains("Budget") && !listed.contains("Hello"));
        // the drawer's "To do" lists the same
        MailActivityEmail screen = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        screen.getActivityController().drawerLayout.openDrawer(Gravity.START, false);
        DrawerTest.folderRow(screen.findViewById(R.id.drawer_folder_list), "To do").performClick();
        screen.getActivityController().drawerLayout.closeDrawer(Gravity.START, false);
        idle();
        listed = DrawerTest.texts(screen.findViewById(R.id.content_pane));
        assertTrue(listed, listed.contains("Lunch") && listed.contains("Budget") && !listed.contains("Hello"));
        // Delay: a notice, and once its two seconds are up, both put off by the default time and the next alarm set
        todo.findViewById(R.id.delay_alarm).performClick();
        runProcessor();
        waitForAlarm("com.velberia.email.action.ACTION_CANCEL_DELAY", -1).send();
        idle();
        runProcessor();
        for (int i = 0; i < 50 && processTimes(ids)[0] < System.currentTimeMillis(); i++) {
            Thread.sleep(100);
        }
        times = processTimes(ids);
        assertReminded(times, HOUR);
        alarm = waitForAlarm("com.velberia.email.action.PROCESS_EMAIL", Math.min(times[0], times[1]));
        // due again, Cancel takes the reminder off both and the notification away
        due(ids);
        alarm.send();
        todo = notification();
        todo.findViewById(R.id.cancle_alarm).performClick();
        runProcessor();
        for (int i = 0; i < 50 && processTimes(ids)[1] != -1; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(new long[] {-1, -1}, processTimes(ids));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** One mail reminded: the notification opens that mail in the read view. "Custom" with no time picked stores nothing. */
    @Test
    public void laterRemindsOfOneMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("me@example.com");
        long id = mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1765700000000L);
        mails.message("Cy <cy@example.com>", "Hello", "<p>hi</p>", 1765720000000L);
        startBus();
        chooseLater(mails, id, 2); // Custom
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertArrayEquals(new long[] {-1}, processTimes(new long[] {id}));
        chooseLater(mails, id, 3);
        long time = processTimes(new long[] {id})[0];
        runProcessor();
        PendingIntent alarm = waitForAlarm("com.velberia.email.action.PROCESS_EMAIL", time);
        ContentValues past = new ContentValues();
        past.put("processTime", time - 31 * 60 * 1000);
        app.getContentResolver().update(MessageBody.MESSAGE_URI, past, "_id=?", new String[] {String.valueOf(id)});
        alarm.send();
        notification();
        Intent open = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SecureConversationActivity.class.getName(), open.getComponent().getClassName());
        Activity read = Robolectric.buildActivity(SecureConversationActivity.class, open).setup().get();
        idle();
        assertEquals("Lunch", ((TextView) read.findViewById(R.id.subject)).getText().toString());
    }

    private static final long HOUR = 60 * 60 * 1000;

    private static ServiceController<Transferservice> bus;

    @After
    public void stopBus() {
        if (bus != null) {
            bus.destroy();
            bus = null;
        }
    }

    /** The bus service the app starts for its events; AlarmUtil keeps the AlarmManager of its process, this test's. */
    private static void startBus() {
        bus = Robolectric.buildService(Transferservice.class).create();
        ReflectionHelpers.setStaticField(AlarmUtil.class, "alarmManager", RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** In the read view of the mail, More, its alarm row, and that choice of "Later". */
    private static void chooseLater(Mails mails, long id, int choice) throws InterruptedException {
        Activity read = Robolectric.buildActivity(SecureConversationActivity.class, mails.readIntent(id)).setup().get();
        idle();
        read.findViewById(R.id.action_bar_switch_container).performClick();
        View entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(entries.findViewById(R.id.message_alarm_button));
        entries.findViewById(R.id.message_alarm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView later = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        later.performItemClick(later.getChildAt(choice), choice, choice);
        idle();
    }

    /** The stored reminders moved back to a minute past their time, as if that time had come. */
    private static void due(long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            ContentValues past = new ContentValues();
            past.put("processTime", System.currentTimeMillis() - 60 * 1000);
            RuntimeEnvironment.getApplication().getContentResolver().update(MessageBody.MESSAGE_URI, past, "_id=?", new String[] {String.valueOf(ids[i])});
        }
    }

    private static void assertReminded(long[] times, long after) {
        long now = System.currentTimeMillis();
        for (long time : times) {
            assertTrue(time + " " + now, Math.abs(time - now - after) < 60 * 1000);
        }
    }

    /** The posted notification's view, as the status bar shows it. */
    private static View notification() throws InterruptedException {
        idle();
        runProcessor();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
        }
        ViewGroup shown = new FrameLayout(app);
        shown.addView(shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, shown));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(shown);
        idle();
        return shown;
    }

    /** Runs the broadcast processor for each start of it that the app asked (an implicit one found by the manifest's filters), as the system does. */
    private static void runProcessor() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveService(started, 0);
            if (info != null && info.serviceInfo.name.equals(EmailBroadcastProcessorService.class.getName())) {
                Robolectric.buildService(EmailBroadcastProcessorService.class, started).create().startCommand(0, 1);
                Thread.sleep(300);
            }
        }
    }

    /** The alarm set for that action (at that time, or any with -1). */
    private static PendingIntent waitForAlarm(String action, long at) throws InterruptedException {
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (int i = 0; i < 20; i++) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()) && (at == -1 || alarm.triggerAtTime == at)) {
                    return alarm.operation;
                }
            }
            idle();
            runProcessor();
        }
        throw new AssertionError("no alarm " + action + " at " + at);
    }

    private static long[] processTimes(long[] ids) {
        long[] times = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageExtView.messageExtViewUri,
                    new String[] {"processTime", "flagFavorite"}, "_id=?", new String[] {String.valueOf(ids[i])}, null)) {
                c.moveToFirst();
                times[i] = c.getInt(1) == (c.getLong(0) > -1 ? 1 : 0) ? c.getLong(0) : -2; // starred with a reminder
            }
        }
        return times;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
