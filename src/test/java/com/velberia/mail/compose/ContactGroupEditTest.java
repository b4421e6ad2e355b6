package com.velberia.mail.compose;

import static com.velberia.mail.contact.ContactJobTest.uiAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.velberia.email.LaunchTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.ContactDataProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group edit (nothing in the tree starts it; opened as its caller would): members, mail to them, delete; no name refused. */
@RunWith(Start.Runner.class)
public class ContactGroupEditTest {
    @Test
    public void groupMembersMailAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = LaunchTest.saveAccount(app);
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        long group = 0;
        // Bob and Carol are in the group row's address list, Dave is not.
        for (String[] row : new String[][] {{"0", "Bob", "bob@example.com"}, {"0", "Carol", "carol@example.com"},
                {"0", "Dave", "dave@example.com"}, {"1", "Team", "bob@example.com,carol@example.com"}}) {
            ContentValues values = new ContentValues();
            values.put("type", Integer.parseInt(row[0]));
            values.put("name", row[1]);
            values.put("email", row[2]);
            values.put("myemail", account.mEmailAddress);
            values.put("timeStamp", 1L);
            values.put("lastTimestamp", 1L);
            values.put("stranger", 0);
            group = Long.parseLong(app.getContentResolver().insert(ContactDataProvider.contactUri, values).getLastPathSegment());
        }
        Intent intent = new Intent(app, ContactGroupEditActivity.class).putExtra(ContactGroupEditActivity.BUNDLE_ID, group)
                .putExtra(ContactGroupEditActivity.BUNDLE_NAME, "Team").putExtra(ContactGroupEditActivity.BUNDLE_ACCOUNT, uiAccount(app, account.mId));
        Activity edit = Robolectric.buildActivity(ContactGroupEditActivity.class, intent).setup().get();
        settle();
        Start.assertRoom(edit.findViewById(R.id.send_email_to_them), edit.findViewById(R.id.delete_group));
        edit.findViewById(R.id.send_email_to_them).performClick();
        String to = String.valueOf(shadowOf(edit).getNextStartedActivity().getExtras());
        assertTrue(to, to.contains("bob@example.com") && to.contains("carol@example.com") && !to.contains("dave@example.com"));

        edit.findViewById(R.id.delete_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        assertTrue(edit.isFinishing());
        try (Cursor c = app.getContentResolver().query(ContactDataProvider.contactUri, new String[] {"dirty"}, "_id=?",
                new String[] {String.valueOf(group)}, null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0)); // marked for the cloud sync to delete
        }

        // A new group with no name is refused.
        Activity create = Robolectric.buildActivity(ContactGroupEditActivity.class, new Intent(app, ContactGroupEditActivity.class)
                .putExtra(ContactGroupEditActivity.BUNDLE_ACCOUNT, uiAccount(app, account.mId))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(create.getActionBar().getCustomView().findViewById(R.id.save_button));
        create.getActionBar().getCustomView().findViewById(R.id.save_button).performClick();
        assertEquals(app.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) { // the group's tasks run on the background executor
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
