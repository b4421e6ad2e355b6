package com.velberia.meeting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.os.Looper;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.Store;
import com.velberia.email.service.ImapService;
import com.velberia.email.service.MailJobsTest;
import com.velberia.exchange.service.ExchangeJobsTest;
import com.velberia.mail.providers.Mails;
import com.velberia.meeting.util.MeetingUtils;
import com.velberia.stubs.EasServer;
import com.velberia.wakeup.AlarmUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Two coming invitations synced from an Exchange server are listed (an ended one is not); accept and decline answer them on the server; IMAP invitations become meetings, and their answers send nothing and go on to the reminders. */
@RunWith(Start.Runner.class)
public class MeetingJobTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void invitationsListedAndAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Gmail proxy fetch thread fails without the app key meta-data; the app's crash handler would exit
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + ": " + e));
        EasServer eas = EasServer.start("me@test.local", "pw");
        try {
            Mails mails = Mails.create("me@test.local");
            Account account = Account.restoreAccountWithId(app, mails.accountId);
            HostAuth recv = account.getOrCreateHostAuthRecv(app);
            recv.setConnection("eas", "127.0.0.1", eas.port(), 0);
            recv.setLogin("me@test.local", "pw");
            recv.update(app, recv.toContentValues());
            eas.folders.add(new String[] {"Inbox", "0", "Inbox", "2"});
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("syncInterval", 1); // the inbox syncs, as FolderSync makes it
            Mailbox.restoreMailboxWithId(app, mails.inboxId).update(app, values);
            long now = System.currentTimeMillis();
            long[] starts = {now + DAY, now + 2 * DAY, now - 2 * DAY};
            for (String title : new String[] {"Review", "Planning", "Old one"}) {
                long start = starts[eas.mails.size()];
                EasServer.Mail m = ExchangeJobsTest.mail("Inbox", title); // an invitation, as Exchange serves it
                m.meeting = new String[] {eas(start), eas(start + 3600000), "Room 1", "uid-" + title};
                eas.mails.add(m);
            }
            ExchangeJobsTest.runSync(new android.os.Bundle()); // folders, then the inbox
            for (int i = 0; i < 50 && meetings(app, null) < 3; i++) {
                Thread.sleep(100);
            }

            MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.meeting_list);
            for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_mail_card_empty).getVisibility());
            Start.assertRoom(activity.findViewById(R.id.meeting_actionbar_setting), list.getChildAt(0).findViewById(R.id.title),
                    list.getChildAt(0).findViewById(R.id.location), list.getChildAt(0).findViewById(R.id.accept),
                    list.getChildAt(1).findViewById(R.id.decline));
            list.getChildAt(0).findViewById(R.id.accept).performClick();
            list.getChildAt(1).findViewById(R.id.decline).performClick();
            for (int i = 0; i < 50 && eas.meetingResponses.size() < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, eas.meetingResponses.size());
            java.util.Map<String, String> answers = new java.util.HashMap<String, String>();
            for (String[] r : eas.meetingResponses) {
                answers.put(r[0], r[1]);
            }
            assertEquals("1", answers.get("Inbox:Review"));
            assertEquals("3", answers.get("Inbox:Planning"));
            // the answers are kept: the list opened again after the next sync shows them, and no buttons
            for (int i = 0; i < 50 && meetings(app, "flags & 448 != 0") < 2; i++) {
                Thread.sleep(100);
            }
            ExchangeJobsTest.runSync(new android.os.Bundle());
            assertEquals(java.util.Arrays.asList("Accepted", "Declined"), reopenedAnswers());
        } finally {
            eas.stop();
        }
    }

    /** Three invitation mails (a text/calendar part each) synced from the IMAP server become meetings; the two coming ones are listed and reminded, a decline cancels its reminder. */
    @Test
    public void imapInvitationsBecomeMeetings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        GreenMail mail = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        mail.start();
        try {
            long now = System.currentTimeMillis() - 3 * DAY;
            for (String title : new String[] {"Old one", "Review", "Planning"}) {
                now += 2 * DAY;
                mail.setUser("me@test.local", "me@test.local", "pw").deliver(GreenMailUtil.newMimeMessage(String.join("\r\n",
                        "From: Ann <ann@test.local>", "To: me@test.local", "Subject: Invitation: " + title, "MIME-Version: 1.0",
                        "Content-Type: multipart/alternative; boundary=ALT", "", "--ALT", "Content-Type: text/plain", "",
                        "Please come.", "--ALT", "Content-Type: text/calendar; method=REQUEST; charset=utf-8", "",
                        "BEGIN:VCALENDAR", "METHOD:REQUEST", "BEGIN:VEVENT", "UID:uid-" + title, "SUMMARY:" + title,
                        "DTSTART:" + utc(now), "DTEND:" + utc(now + 3600000), "LOCATION:Room 1", "END:VEVENT", "END:VCALENDAR",
                        "--ALT--", "")));
            }
            Account account = new Account();
            account.mEmailAddress = "me@test.local";
            account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", mail.getImap().getPort(), 0);
            account.getOrCreateHostAuthRecv(app).setLogin("me@test.local", "pw");
            account.save(app);
            Store.getInstance(account, app).updateFolders();
            Mailbox inbox = Mailbox.restoreMailboxOfType(app, account.mId, Mailbox.TYPE_INBOX);
            ImapService.synchronizeMailboxSynchronous(app, account, inbox, false, true, false);
            for (int i = 0; i < 50 && meetings(app, null) < 3; i++) {
                // the bodies, with their calendar parts, come in the background
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.meeting_list);
            for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getCount());

            // the two coming invitations have their reminders set (the past one none); an IMAP account has no meeting
            // answer, so Accept and Decline send nothing and go on to the reminders: the declined one's is cancelled
            assertTrue(reminderSet(app, "Planning"));
            list.getChildAt(0).findViewById(R.id.accept).performClick();
            list.getChildAt(1).findViewById(R.id.decline).performClick();
            for (int i = 0; i < 50 && reminderSet(app, "Planning"); i++) {
                Thread.sleep(100);
            }
            assertFalse(reminderSet(app, "Planning"));
            // the accepted one's goes off (and is gone) and its title is posted
            PendingIntent alarm = MailJobsTest.alarm("com.velberia.email.action.ACTION_MEETING_ALARM").operation;
            AlarmUtil.cancelAlarm(alarm, "test");
            MailJobsTest.fire(alarm);
            assertEquals("Review", shadowOf(alarm).getSavedIntent().getStringExtra("meeting_title"));
            MailJobsTest.posted("Review");
            // the answers are kept: the list opened again after the next sync shows them, and no buttons
            for (int i = 0; i < 50 && meetings(app, "flags & 448 != 0") < 2; i++) {
                Thread.sleep(100);
            }
            ImapService.synchronizeMailboxSynchronous(app, account, inbox, false, true, false);
            assertEquals(java.util.Arrays.asList("Accepted", "Declined"), reopenedAnswers());
        } finally {
            mail.stop();
        }
    }

    /** A coming meeting's reminder is posted when its alarm goes off. */
    @Test
    public void reminderPostedWhenItsAlarmFires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("me@test.local");
        invite(app, mails, Account.restoreAccountWithId(app, mails.accountId), "1:1", "Review", System.currentTimeMillis() + DAY);
        MailJobsTest.fire(MailJobsTest.alarm("com.velberia.email.action.ACTION_MEETING_ALARM").operation);
        assertEquals("Review", MailJobsTest.posted(app.getString(R.string.meeting_notification_title)).extras
                .getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    /** A meeting moved by a newer invitation (same UID, new title) is reminded under its new title. */
    @Test
    public void movedMeetingRemindedWithItsNewTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("me@test.local");
        Account account = Account.restoreAccountWithId(app, mails.accountId);
        long start = System.currentTimeMillis() + DAY;
        invite(app, mails, account, "1:1", "Review", start);
        invite(app, mails, account, "1:1", "Review moved", start + DAY);
        MailJobsTest.fire(MailJobsTest.alarm("com.velberia.email.action.ACTION_MEETING_ALARM").operation);
        assertEquals("Review moved", MailJobsTest.posted(app.getString(R.string.meeting_notification_title)).extras
                .getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }

    private static int meetings(Application app, String selection) {
        try (android.database.Cursor c = app.getContentResolver().query(com.android.emailcommon.provider.Meeting.meetingUri,
                new String[] {"_id"}, selection, null, null)) {
            return c.getCount();
        }
    }

    /** The meeting list opened again: each row's answer, or null where it offers the buttons. */
    private static java.util.List<String> reopenedAnswers() throws Exception {
        ListView list = Robolectric.buildActivity(MeetingActivity.class).setup().get().findViewById(R.id.meeting_list);
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        java.util.List<String> answers = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            answers.add(row.findViewById(R.id.opration_area).getVisibility() == android.view.View.VISIBLE ? null
                    : ((android.widget.TextView) row.findViewById(R.id.status_text)).getText().toString());
        }
        return answers;
    }

    private static boolean reminderSet(Application app, String title) {
        for (android.app.AlarmManager manager : new android.app.AlarmManager[] {app.getSystemService(android.app.AlarmManager.class),
                org.robolectric.util.ReflectionHelpers.getStaticField(AlarmUtil.class, "alarmManager")}) {
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                if (title.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("meeting_title"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String eas(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static String utc(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    /** An invitation mail with its meeting, and the meeting the sync makes of it. */
    private static void invite(Application app, Mails mails, Account account, String serverId, String title, long start) {
        EmailContent.MessageBody m = new EmailContent.MessageBody();
        m.accountKey = mails.accountId;
        m.mailboxKey = mails.inboxId;
        m.syncServerId = serverId;
        m.fromList = "Ann <ann@test.local>";
        m.fromAddress = "ann@test.local";
        m.toList = "me@test.local";
        m.subject = title;
        m.timeStamp = start - 3 * DAY;
        m.flags = 4;
        m.flagLoaded = 1;
        m.meetingInfo = "DTSTART\2" + utc(start) + "\1DTEND\2" + utc(start + 3600000)
                + "\1LOC\2Room 1\1TITLE\2" + title + "\1UID\2uid-" + serverId;
        m.save(app);
        MeetingUtils.parseMeeting4Sync(app, m, account);
    }
}
