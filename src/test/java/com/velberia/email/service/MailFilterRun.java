package com.velberia.email.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.BankBill2;
import com.velberia.mail.providers.Mails;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test helper: an inbox with the given mails ({from, subject, html}) and one from a friend; the screen starts the mail
 * filter (EmailProcessService), which runs with the parses it queues until every mail's billFlags hold a bit of done.
 * Returns {billFlags, billParseResult} of each mail, the friend's last.
 */
public final class MailFilterRun {
    public static String[][] run(Class<? extends Activity> screen, int done, String[]... mails) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails inbox = Mails.create("ann@example.com");
        long[] ids = new long[mails.length + 1];
        for (int i = 0; i < mails.length; i++) {
            ids[i] = inbox.message(mails[i][0], mails[i][1], mails[i][2], System.currentTimeMillis());
        }
        ids[mails.length] = inbox.message("friend@example.com", "Lunch", "<div>At noon?</div>", System.currentTimeMillis());

        // The device creates the manifest's providers at the start: here the account cache.
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        Robolectric.buildActivity(screen).setup();
        ServiceController<EmailProcessService> service = null;
        String[][] rows = new String[ids.length][];
        for (int i = 0; i < 150 && !settled(rows, done); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (EmailProcessService.class.getName().equals(next.getComponent().getClassName())) {
                    service = service == null ? Robolectric.buildService(EmailProcessService.class, next).create()
                            : service.withIntent(next);
                    service.startCommand(0, i + 1);
                }
            }
            Thread.sleep(100);
            for (int m = 0; m < ids.length; m++) {
                rows[m] = row(app, ids[m]);
            }
        }
        return rows;
    }

    private static boolean settled(String[][] rows, int done) {
        for (String[] row : rows) {
            if (row == null || (Integer.parseInt(row[0]) & done) == 0) {
                return false;
            }
        }
        return true;
    }

    private static String[] row(Application app, long messageId) {
        try (Cursor c = app.getContentResolver().query(BankBill2.bankBillUri, new String[] {"billFlags", "billParseResult"},
                "messageKey=?", new String[] {String.valueOf(messageId)}, null)) {
            return c != null && c.moveToFirst() ? new String[] {String.valueOf(c.getInt(0)), c.getString(1)} : new String[] {"0", null};
        }
    }
}
