package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.email.MailboxScreenTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.Store;
import com.velberia.email.service.ImapService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.notification.silence.SilenceSwitch;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.widget.TimePicker;
import com.velberia.mail.widget.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;

/** The launcher icon's unread count after new mail lands, and the silence period as the notifications honour it. */
@RunWith(Start.Runner.class)
public class NotificationJobsTest {
    @Test
    public void unreadCountAfterNewMail() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + ": " + e));
        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        try {
            mail.setUser("me@test.local", "me@test.local", "pw");
            GreenMailUtil.sendTextEmail("me@test.local", "ann@test.local", "first", "one", mail.getSmtp().getServerSetup());
            GreenMailUtil.sendTextEmail("me@test.local", "bob@test.local", "second", "two", mail.getSmtp().getServerSetup());
            Account a = new Account();
            a.mEmailAddress = "me@test.local";
            a.getOrCreateHostAuthRecv(ctx).setConnection("imap", "127.0.0.1", mail.getImap().getPort(), 0);
            a.getOrCreateHostAuthRecv(ctx).setLogin("me@test.local", "pw");
            a.getOrCreateHostAuthSend(ctx).setConnection("smtp", "127.0.0.1", mail.getSmtp().getPort(), 0);
            a.save(ctx);
            Store.getInstance(a, ctx).updateFolders();
            Mailbox inbox = Mailbox.restoreMailboxOfType(ctx, a.mId, Mailbox.TYPE_INBOX);
            ImapService.synchronizeMailboxSynchronous(ctx, a, inbox, false, true, false);
            // unseen mail in the trash is not counted
            Mailbox trash = Mailbox.newSystemMailbox(ctx, a.mId, Mailbox.TYPE_TRASH);
            trash.save(ctx);
            MailboxScreenTest.saveMessage(ctx, trash, "old", false);
        } finally {
            mail.stop();
        }
        // The user leaves the mailbox screen: two seconds later the app counts as left and sets the icon's number.
        ActivityController<MailActivityEmail> screen = Robolectric.buildActivity(MailActivityEmail.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent badge = null;
        for (int i = 0; i < 50 && badge == null; i++) {
            Thread.sleep(100);
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                    badge = sent;
                }
            }
        }
        assertEquals(2, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void silencePeriodMutesNotifications() {
        Context ctx = RuntimeEnvironment.getApplication();
        AccountSilencePeriodSetting screen = Robolectric.buildActivity(AccountSilencePeriodSetting.class).setup().get();
        UISwitch on = (UISwitch) screen.findViewById(R.id.preference_silence_period_checkbox);
        assertFalse(on.isChecked());
        on.performClick();
        // The user turns the wheels to a period from an hour ago to an hour ahead.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        screen.onTimeChanged((TimePicker) screen.findViewById(R.id.startTimePicker), 0, (hour + 23) % 24, 0);
        screen.onTimeChanged((TimePicker) screen.findViewById(R.id.endTimePicker), 0, (hour + 1) % 24, 59);
        screen.onBackPressed();
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(ctx);
        assertTrue(prefs.isSilencePeriod());
        assertEquals((((hour + 23) % 24) << 24) | (((hour + 1) % 24) << 8) | 59, prefs.getSilencePeriodStartEnd());
        assertTrue(SilenceSwitch.getInstance(ctx).isEnabled());

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        BankBillUtils.showBillNotification(ctx, "Card 1234", null, 7);
        assertEquals(0, shadowOf(nm).getNotification(7).defaults & Notification.DEFAULT_SOUND);

        // Switched off again (the screen opens showing it on), the reminder rings.
        AccountSilencePeriodSetting again = Robolectric.buildActivity(AccountSilencePeriodSetting.class).setup().get();
        UISwitch off = (UISwitch) again.findViewById(R.id.preference_silence_period_checkbox);
        assertTrue(off.isChecked());
        off.performClick();
        again.onBackPressed();
        assertFalse(prefs.isSilencePeriod());
        assertFalse(SilenceSwitch.getInstance(ctx).isEnabled());
        BankBillUtils.showBillNotification(ctx, "Card 1234", null, 8);
        assertEquals(Notification.DEFAULT_SOUND, shadowOf(nm).getNotification(8).defaults & Notification.DEFAULT_SOUND);
    }
}
