package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The mail list filter's mailbox chooser: local mailboxes are added (an empty name refused) and the chosen ones kept for the filter. */
@RunWith(Start.Runner.class)
public class MailboxChooseTest {
    @Test
    public void addsAndChoosesMailboxes() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // As the filter bar's footer opens it (EmailFilterSpinner): no current mailbox, the account's id.
        Intent intent = new Intent(list, MailboxChooseActivity.class).putExtra("current_mailboxkey", -1L)
                .putExtra("account_id", mails.accountId);
        MailboxChooseActivity chooser = Robolectric.buildActivity(MailboxChooseActivity.class, intent).setup().get();
        add(chooser, "");
        assertEquals(0, localMailboxes(chooser, mails.accountId));
        add(chooser, "Receipts");
        add(chooser, "Travel");
        assertEquals(2, localMailboxes(chooser, mails.accountId));
        chooser.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String chosen = UnifiedEmailPreferences.getInstance(chooser).getLocalMailboxForFilter(mails.accountId);
        assertEquals(chosen, 2, com.velberia.mail.utils.Utils.genMailboxsFromJson(chosen).size());
    }

    private static void add(MailboxChooseActivity chooser, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(chooser.findViewById(R.id.add_mailbox));
        chooser.findViewById(R.id.add_mailbox).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(dialog.findViewById(R.id.edit), dialog.findViewById(R.id.dialog_button_ok));
        dialog.<EditText>findViewById(R.id.edit).setText(name);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 20 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        dialog.dismiss();
    }

    private static int localMailboxes(Activity context, long accountId) {
        try (android.database.Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, new String[] {"_id"},
                "type=? and accountKey=?", new String[] {String.valueOf(Mailbox.TYPE_LOCAL), String.valueOf(accountId)}, null)) {
            return c.getCount();
        }
    }
}
