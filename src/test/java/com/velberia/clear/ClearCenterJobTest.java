package com.velberia.clear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The clear center finds the two mails in the trash and their size; clearing removes them and keeps the inbox mail. */
@RunWith(Start.Runner.class)
public class ClearCenterJobTest {

    @Test
    public void clearDeletedMails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Mails mails = Mails.create("ann@test.local");
        Mailbox trash = Mailbox.newSystemMailbox(app, mails.accountId, Mailbox.TYPE_TRASH);
        trash.save(app);
        long kept = mails.message("Bob <bob@test.local>", "Keep me", "<p>keep</p>", 1000L);
        for (int i = 0; i < 2; i++) {
            long id = mails.message("Bob <bob@test.local>", "Old " + i, "<p>old</p>", 2000L + i);
            EmailContent.MessageBody m = EmailContent.MessageBody.restoreById(app, id);
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("mailboxKey", trash.mId);
            v.put("messageSize", 5000);
            m.update(app, v);
        }
        Intent intent = new Intent(app, ClearCenterActivity.class).putExtra("account", mails.account());
        Activity activity = Robolectric.buildActivity(ClearCenterActivity.class, intent).setup().get();
        for (int i = 0; i < 60 && activity.findViewById(R.id.delete_all) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        for (int i = 0; i < 30 && activity.findViewById(R.id.delete_emails_layout).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_emails_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(activity.findViewById(R.id.delete_emails_cb), activity.findViewById(R.id.delete_email_lv), activity.findViewById(R.id.delete_all));
        activity.findViewById(R.id.delete_all).performClick();
        for (int i = 0; i < 50 && count(app, "mailboxKey=" + trash.mId) > 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, count(app, "mailboxKey=" + trash.mId));
        assertEquals(1, count(app, "_id=" + kept));
    }

    private static int count(Application app, String where) {
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"}, where, null, null)) {
            return c.getCount();
        }
    }
}
