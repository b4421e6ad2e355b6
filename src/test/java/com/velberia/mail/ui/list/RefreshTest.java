package com.velberia.mail.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;

/** Pulling the mailbox list down asks the account's inbox to sync. */
@RunWith(Start.Runner.class)
public class RefreshTest {
    /** A finger drags the list down from its top and lets go. */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    @Test
    public void pullRequestsSync() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("ann@example.com");
        mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        mails.message("Eve <eve@example.com>", "Invoice", "<p>due</p>", 1700000100000L);
        Activity activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ListView list = activity.findViewById(android.R.id.list);
        Start.assertRoom(list);
        pull(list);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        android.accounts.Account account = new android.accounts.Account("ann@example.com",
                app.getString(R.string.account_manager_type_legacy_imap));
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, EmailContent.AUTHORITY);
        assertTrue("no sync asked", status != null && status.syncRequests > 0);
        assertEquals(mails.inboxId, com.android.emailcommon.provider.Mailbox.getMailboxIdsFromBundle(status.syncExtras)[0]);
    }
}
